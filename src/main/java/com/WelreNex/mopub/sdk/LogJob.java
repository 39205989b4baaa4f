/*
 * Common serializable base for queued log jobs; the batch runner picks each job's converter from
 * its concrete class.
 */
package com.WelreNex.mopub.sdk;

import java.io.Serializable;

public abstract class LogJob implements Serializable {
	
	private static final long serialVersionUID = 7105264760999384523L;
	
}
