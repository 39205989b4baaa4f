package com.WelreNex.mopub.sdk;

import java.io.Serializable;

/**
 * EmptyJob is a serializable job without any data.
 * 
 */
public final class EmptyJob implements Serializable {

	/**
	 * Fixed so that empty jobs that were already persisted can still be read.
	 */
	private static final long serialVersionUID = 4759403049936792257L;
	
	public EmptyJob() {
	}

}
