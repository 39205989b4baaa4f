package com.WelreNex.mopub.sdk;

/**
 * Base of the SDK's tasks.
 */
public abstract class BaseTask implements Task {
	/**
	 * Subclasses may throw only ConversionException as a checked exception from execute.
	 */
	@Override
	public abstract Object execute() throws ConversionException;
}
