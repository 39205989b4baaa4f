package com.WelreNex.mopub.sdk;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The configured ad sources and the ad sources their modules serve; while inactive none is ready.
 */
public final class SourceManager {
	private final List<AdSourceConfig> configs;
	private final ModuleLoaderContext modules;
	/**
	 * Insertion-ordered, so ready() returns the first ready source in load order.
	 */
	private final Map<AdSourceConfig, AdSource> sources = new LinkedHashMap<AdSourceConfig, AdSource>();
	private volatile boolean active;

	public SourceManager(List<AdSourceConfig> configs, ModuleLoaderContext modules) {
		this.configs = configs;
		this.modules = modules;
	}

	/**
	 * The configured sources, whether or not their modules have loaded.
	 */
	public final Iterable getSources() {
		return configs;
	}

	public final synchronized void setActive(boolean active) {
		this.active = active;
		for (final AdSource source : sources.values()) {
			// Every loaded source hears the change: 1 for active, 0 for inactive.
			source.onStateChanged(active ? 1 : 0);
		}
	}

	/**
	 * Loads the modules of the sources that have none yet.
	 */
	public final synchronized void refresh() {
		for (final AdSourceConfig config : configs) {
			if (!sources.containsKey(config)) {
				final Module module = modules.load(config);
				// A config whose module fails to load (null) stays absent and is tried again on
				// the next refresh.
				if (module != null) {
					sources.put(module.config, module.source);
				}
			}
		}
	}

	/**
	 * Drops the loaded sources; while active they are loaded again.
	 */
	public final synchronized void clear() {
		sources.clear();
		if (active) {
			refresh();
		}
	}

	final synchronized AdSourceConfig ready() {
		for (final Map.Entry<AdSourceConfig, AdSource> entry : sources.entrySet()) {
			// Checked inside the loop, so while inactive this returns null without asking any
			// source.
			if (active && entry.getValue().isReady()) {
				return entry.getKey();
			}
		}
		return null;
	}

	final synchronized AdSource source(AdSourceConfig config) {
		return sources.get(config);
	}
}
