/*
 * Sends queued LogJobs to the server in batches. Each job is converted by the converter registered
 * for its class. The events go into one EventBatchRequest with the source id, source name, app id,
 * app version and stored identifier, which the transport sends. A reply with a different
 * identifier is saved back to the event source. A server error is rethrown as BatchSendException,
 * while a request error makes the method return normally.
 */
package com.WelreNex.mopub.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

public class LogEventBatchRunner extends BatchRunner {

	private static final Logger logger = new Logger();
	private final EventSource eventSource;
	private final EventTransport transport;
	private final Map converters;
	
	private final String sourceName;
	
	public LogEventBatchRunner(final Executor executor, final Queue queue, final String sourceName, final EventTransport transport, final EventSource eventSource) {
		super(queue, 1, 750, 25, executor, true);
		
		// Keys are exact classes, and lookup uses getClass(), so only these five job types are
		// matched, not their subclasses.
		converters = new HashMap();
		
		converters.put(AdEventJob.class, new AdEventJobConverter());
		converters.put(TriggerEventJob.class, new ImpressionJobConverter());
		converters.put(AdTypeJob.class, new AdTypeJobConverter());
		converters.put(AdLoadJob.class, new AdLoadJobConverter());
		converters.put(AdTypePriorityJob.class, new AdTypePriorityJobConverter());
		
		this.eventSource = eventSource;
		this.sourceName = sourceName;
		this.transport = transport;
	}
	
	@Override
	protected final void onBeforeBatch() {
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final void sendBatch(List jobs) throws BatchSendException {
		GeneralResponse response;
		List events = new ArrayList();
		
		for (final Object job: jobs) {
			LogJob log = (LogJob) job;
			// Events keep the order of the jobs in the batch.
			events.add(((JobEventConverter) converters.get(log.getClass())).convert(log));
		}
		
		new DeviceInfo();
		EventBatchRequest request = new EventBatchRequest(eventSource.getSourceId(), events, sourceName, DeviceInfo.getAppId(), DeviceInfo.getAppVersion(), eventSource.getIdentifier());
		
		try {
			// The identifier sent is kept so the reply can be compared against it.
			String oldId = request.identifier;
			response = transport.send(request);
			
			try {
				String newId = response.identifier;
				// Never null: GeneralResponse refuses a null identifier.
				if (!newId.equals(oldId)) {
					// Saved only on change, so a matching identifier causes no write.
					eventSource.saveIdentifier(newId);
				}
			} catch (NumberFormatException e) {
				// keep the stored identifier
			}
			
		} catch (RequestException e) {
			// request failed, nothing to retry
		} catch (ServerErrorException e) {
			// Only this case reaches the caller; a RequestException above lets sendBatch return as
			// if it succeeded.
			throw new BatchSendException("<LogImpressionRunner><3>, ERROR");
		}
	}

	@Override
	protected final void onAfterBatch() {
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onBatchFailed(final List events) {
	}

}
