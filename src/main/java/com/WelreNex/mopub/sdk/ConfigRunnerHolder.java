/*
 * Builds a ConnectedConfigRunner and holds it for as long as this holder lives. Its queue is
 * backed by two file caches opened from the context. The list cache, encoded by LongListCodec,
 * feeds a PersistentQueue that gets new queues from ConfigQueueSupplier. A QueueWrapper wraps that
 * queue, and a CachedQueue pairs it with the job cache. All of this is wired once in the
 * constructor and read through getRunner.
 */
package com.WelreNex.mopub.sdk;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * ConfigRunnerHolder shall be used to provide long lived storage for the configuration runner.
 * 
 */
public class ConfigRunnerHolder {

	static final Logger logger = new Logger();

	final ConfigBatchRunner runner;
	
	public ConfigRunnerHolder(final Context context, final Executor trackerExecutor, final String sourceName, final EventTransport transport, final TimingConfig timing, final EventSource eventSource, final ResultCallback callback) {
		// Both cache files take the same size argument, 32768; their paths keep them apart from
		// the log event holder's caches.
		final File jobCacheFile = CacheFiles.open("postitial-configuration/positial-config-job-cache-json", context, 32768);
		
		final CodecPair jobSerial = new CodecPair(new ConverterAdapter(new StubConverter()), new ConverterAdapter(new SerializingConverter()));
		final JobCache jobCache = CacheFactory.create(jobCacheFile, new ConverterAdapter(new JavaSerializer()), new DefaultCacheStrategy(), jobSerial);
		
		final File listCacheFile = CacheFiles.open("postitial-configuration/positial-config-list-cache-json", context, 32768);
		final JobCache listCache = CacheFactory.create(listCacheFile, new ConverterAdapter(new JavaSerializer()), new LongListCodec());
		
		// Passing this before construction ends is harmless because the supplier ignores its
		// argument.
		final Supplier supplier = new ConfigQueueSupplier(this);
		PersistentQueue persistentQueue = new PersistentQueue("postitial-UpdateConfigRunnerQueue", listCache, supplier);
		QueueWrapper queueWrapper = new QueueWrapper(persistentQueue);
		
		CachedQueue updateQueue = new CachedQueue(queueWrapper, jobCache);
		
		// trackerExecutor is passed twice, so batch runs and the delayed update task share one
		// executor.
		this.runner = new ConnectedConfigRunner(this, trackerExecutor, updateQueue, sourceName, transport, timing, eventSource, callback, context, trackerExecutor);
	}

	public final ConfigBatchRunner getRunner() {
		return runner;
	}
	
}
