/*
 * Builds a ConnectedLogEventRunner and keeps it, with its queue persisted in two cache files under
 * the context. A PersistentQueue over the LongListCodec list cache takes its queues from
 * LogEventQueueSupplier. QueueWrapper and CachedQueue then join that queue to the job cache. The
 * wiring matches ConfigRunnerHolder, except for the job codec, the file and queue names, and the
 * runner type.
 */
package com.WelreNex.mopub.sdk;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Holds the log event runner together with its persistent queue.
 * 
 */
public class LogEventRunnerHolder {
	
	static final Logger logger = new Logger();
	
	final LogEventBatchRunner runner;
	
	public LogEventRunnerHolder(final Context context, final Executor trackerExecutor, final String sourceName, final EventTransport transport, final EventSource eventSource) {
		final File jobCacheFile = CacheFiles.open("postitial-configuration/positial-log-event-job-cache-json", context, 32768);
		
		// EventConverter takes the place of the StubConverter used by the config holder's job
		// codec pair.
		final CodecPair jobSerial = new CodecPair(new ConverterAdapter(new EventConverter()), new ConverterAdapter(new SerializingConverter()));
		final JobCache jobCache = CacheFactory.create(jobCacheFile, new ConverterAdapter(new JavaSerializer()), new DefaultCacheStrategy(), jobSerial);
		
		final File listCacheFile = CacheFiles.open("postitial-configuration/positial-log-event-list-cache-json", context, 32768);
		final JobCache listCache = CacheFactory.create(listCacheFile, new ConverterAdapter(new JavaSerializer()), new LongListCodec());
		
		final LogEventQueueSupplier supplier = new LogEventQueueSupplier(this);
		final PersistentQueue persistentQueue = new PersistentQueue("postitial-LogEventRunnerQueue", listCache, supplier);
		final QueueWrapper queueWrapper = new QueueWrapper(persistentQueue);
		
		final CachedQueue eventQueue = new CachedQueue(queueWrapper, jobCache);
		
		// The same trackerExecutor serves both batch runs and the delayed flush task.
		this.runner = new ConnectedLogEventRunner(this, trackerExecutor, eventQueue, sourceName, transport, eventSource, context, trackerExecutor);
	}
	
	public final BatchRunner getRunner() {
		return runner;
	}

}
