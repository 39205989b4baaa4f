package com.WelreNex.mopub.sdk;

/**
 * A piece of work that gives a result.
 */
public interface Task {
	/**
	 * Conversion failures are the only checked exception a task may throw.
	 */
	Object execute() throws ConversionException;
}
