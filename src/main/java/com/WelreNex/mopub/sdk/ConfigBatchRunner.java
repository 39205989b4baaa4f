package com.WelreNex.mopub.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Asks the server for the configuration. Each flush queues one request (an EmptyJob) unless one is
 * pending; a batch of pending requests is sent as one. The reply's enabled flag goes to the timing
 * config, and the reply to the callback.
 */
public abstract class ConfigBatchRunner extends BatchRunner {
	private final String sourceName;
	private final EventTransport transport;
	private final TimingConfig timing;
	private final EventSource eventSource;
	private final ResultCallback callback;

	protected ConfigBatchRunner(Executor executor, Queue queue, String sourceName, EventTransport transport,
			TimingConfig timing, EventSource eventSource, ResultCallback callback) {
		// At least 1 job, at most 25 per batch, no wait on a delayed flush, always allowed to
		// send.
		super(queue, 1, 0, 25, executor, true);
		this.sourceName = sourceName;
		this.transport = transport;
		this.timing = timing;
		this.eventSource = eventSource;
		this.callback = callback;
	}

	@Override
	public void flush(boolean now) {
		// Only one request is queued while none is pending, so repeated flushes do not pile up
		// requests.
		if (queue.isEmpty()) {
			queue.offer(new EmptyJob());
		}
		super.flush(now);
	}

	@Override
	protected void onBeforeBatch() {
	}

	@Override
	protected final void sendBatch(List jobs) throws BatchSendException {
		DeviceInfo.init();
		// The request carries no events; the whole batch of pending requests is answered by this
		// one reply.
		final EventBatchRequest request = new EventBatchRequest(eventSource.getSourceId(), new ArrayList(), sourceName,
				DeviceInfo.getAppId(), DeviceInfo.getAppVersion(), eventSource.getIdentifier());
		final GeneralResponse response;
		try {
			response = transport.send(request);
		} catch (final RequestException | ServerErrorException e) {
			throw new BatchSendException(e.getMessage());
		}
		// The jobs stay queued on this failure. A later flush adds no new request and retries the
		// pending one.
		if (!(response instanceof ConfigurationResponse)) {
			throw new BatchSendException("no configuration in the reply");
		}
		// A changed identifier from the server is saved, so the next request carries it.
		if (!response.identifier.equals(request.identifier)) {
			eventSource.saveIdentifier(response.identifier);
		}
		timing.enabled = ((ConfigurationResponse) response).enabled;
		callback.apply(response);
	}

	@Override
	protected void onAfterBatch() {
	}

	@Override
	protected void onBatchFailed(List jobs) {
	}
}
