package com.facebook;

/**
 * Stand-in for the Facebook SDK's graph request methods.
 */
public enum HttpMethod
{
	/**
	 * Facebook's SDK also has DELETE, which this stub lacks.
	 */
	GET,
	POST
}
