package com.WelreNex.mopub.sdk;

import android.content.Context;

/**
 * Loads sources' modules of one module class on a thread of their own, waiting a few seconds for
 * each. The callback makes the ad source for a registered source config.
 */
public final class ModuleLoaderContext {
	private static final Logger logger = new Logger();

	final Context moduleContext;
	final Class moduleClass;
	final ModuleLoader moduleLoader;
	final Factory factory = new Module();
	final ResultCallback callback;
	/**
	 * Always yields null.
	 */
	final Task executor = new BaseTask() {
		@Override
		public Object execute() {
			return null;
		}
	};

	public ModuleLoaderContext(Context moduleContext, Class moduleClass, ModuleLoader moduleLoader, ResultCallback callback) {
		this.moduleContext = moduleContext;
		this.moduleClass = moduleClass;
		this.moduleLoader = moduleLoader;
		this.callback = callback;
	}

	public final Module load(AdSourceConfig adSource) {
		final ResultHolder holder = new ResultHolder();
		new Thread(new ModuleLoadRunnable(this, adSource, moduleLoader, new ModuleSpec(this, adSource), holder)).start();
		try {
			// Waits at most 5000 ms, then returns whatever the loader has set, null if nothing
			// yet. The loading thread keeps running.
			return (Module) holder.await(5000);
		} catch (final InterruptedException e) {
			// An interrupted wait gives no module.
			logger.d("module load interrupted", e);
			return null;
		}
	}
}
