/*
 * Describes one module load by pairing an ad source with the shared settings in a
 * ModuleLoaderContext. Each getter except getCallable reads from that context, and getCallable
 * wraps this descriptor in a new ModuleTask.
 */
package com.WelreNex.mopub.sdk;

final class ModuleSpec implements ModuleDescriptor {
	final ModuleLoaderContext loader;
	final AdSourceConfig adSource;

	ModuleSpec(ModuleLoaderContext loader, AdSourceConfig adSource) {
		this.loader = loader;
		this.adSource = adSource;
	}

	@Override
	public final Task getCallable() {
		return new ModuleTask(this);
	}

	@Override
	public final Class getModuleClass() {
		return loader.moduleClass;
	}

	@Override
	public final Factory getFactory() {
		// Asks the context's factory for a new instance on every call.
		return loader.factory.create();
	}

	@Override
	public final Task getExecutor() {
		return loader.executor;
	}

	@Override
	public final ResultCallback getCallback() {
		return loader.callback;
	}
}
