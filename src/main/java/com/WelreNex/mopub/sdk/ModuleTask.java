/*
 * Executing this task loads the spec's ad source through its context's module loader and returns
 * the result.
 */
package com.WelreNex.mopub.sdk;

final class ModuleTask extends BaseTask {
	private ModuleSpec spec;

	ModuleTask(ModuleSpec spec) {
		super();
		this.spec = spec;
	}

	@Override
	public final Object execute() throws ConversionException {
		return (AdSourceConfig) spec.loader.moduleLoader.load(spec.adSource);
	}
}
