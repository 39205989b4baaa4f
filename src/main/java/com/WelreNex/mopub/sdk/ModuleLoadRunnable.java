/*
 * Runs one module load on whichever thread executes it and stores the result in a shared
 * ResultHolder. The holder is then counted down so that a thread waiting on it can continue.
 */
package com.WelreNex.mopub.sdk;

final class ModuleLoadRunnable implements Runnable {
	private ModuleLoaderContext loader;
	private AdSourceConfig adSource;
	private ModuleLoader moduleLoader;
	private ModuleDescriptor spec;
	private ResultHolder resultHolder;

	ModuleLoadRunnable(ModuleLoaderContext loader, AdSourceConfig adSource, ModuleLoader moduleLoader, ModuleDescriptor spec,
			ResultHolder resultHolder) {
		this.loader = loader;
		this.adSource = adSource;
		this.moduleLoader = moduleLoader;
		this.spec = spec;
		this.resultHolder = resultHolder;
	}

	@Override
	public final void run() {
		try {
			final Module result = moduleLoader.load(adSource.getSourceTypeId(), loader.moduleContext, spec);

			resultHolder.result = result;

		} finally {
			// The count-down sits in finally so it happens even when load throws. In that case
			// result is left unset.
			resultHolder.countDown();
		}
	}
}
