package com.WelreNex.mopub.sdk;

/**
 * Loads the module of a configured source: the source as registered (through the lookup), and the
 * ad source the descriptor's callback makes for it, if that is of the descriptor's module class.
 */
public final class ModuleLoader {
	private static final Logger logger = new Logger();
	private final LookupFunction sources;

	public ModuleLoader(LookupFunction sources) {
		this.sources = sources;
	}

	public final Object load(AdSourceConfig adSource) {
		return sources.apply(adSource);
	}

	/**
	 * Null when the source is not of the given type or its module cannot be made.
	 */
	public final Module load(int sourceTypeId, Object moduleContext, ModuleDescriptor spec) {
		// Only ConversionException is caught. Other failures reach the caller.
		try {
			// The factory itself is filled in and returned. No copy is made through create.
			final Module module = (Module) spec.getFactory();
			module.config = (AdSourceConfig) spec.getCallable().execute();
			if (module.config.getSourceTypeId() != sourceTypeId) {
				return null;
			}
			final Object source = spec.getCallback().apply(module.config);
			// An ad source of another class counts as not loadable.
			if (!spec.getModuleClass().isInstance(source)) {
				return null;
			}
			module.source = (AdSource) source;
			return module;
		} catch (final ConversionException e) {
			logger.d("module not loaded", e);
			return null;
		}
	}
}
