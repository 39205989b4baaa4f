package com.WelreNex.mopub.sdk;

/**
 * What a module loader needs to load one source's module.
 */
public interface ModuleDescriptor {
	/**
	 * Its result must be an AdSourceConfig, because the loader casts it.
	 */
	Task getCallable();

	Class getModuleClass();

	Factory getFactory();

	Task getExecutor();

	ResultCallback getCallback();
}
