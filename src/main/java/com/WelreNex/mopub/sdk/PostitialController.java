/*
 * Ties the event runner, configuration runner and source manager together. resume, update and
 * recordEvent flush queued event jobs, refresh flushes the configuration request, and onAppDone
 * reports the first ready source through the triggers callback and then shows its ad. recordEvent
 * picks a job type from the event kind and queues the job before flushing.
 */
package com.WelreNex.mopub.sdk;

/**
 * The exit-ad SDK's controller: it asks for the configuration on refresh, sends the recorded events, and
 * when the app is done shows an exit ad from the first ready source while the configuration is
 * enabled.
 */
public final class PostitialController {
	private final BatchRunner events;
	private final ConfigBatchRunner configuration;
	private final TimingConfig config;
	private final SourceManager sources;
	private final ResultCallback triggers;
	private volatile String state = "created";

	public PostitialController(LogEventRunnerHolder events, ConfigRunnerHolder configuration, TimingConfig config,
			SourceManager sources, ResultCallback triggers) {
		this.events = events.getRunner();
		this.configuration = configuration.getRunner();
		this.config = config;
		this.sources = sources;
		this.triggers = triggers;
	}

	public final void start() {
		state = "started";
	}

	public final void resume() {
		events.flush(false);
	}

	public final void update() {
		events.flush(false);
	}

	public final void refresh() {
		configuration.flush(false);
	}

	public final void onAppDone() {
		state = "done";
		// ready gives null while the source manager is inactive or no source is ready, and then
		// nothing is reported or shown.
		final AdSourceConfig ready = sources.ready();
		if (ready != null) {
			triggers.apply(new TriggerRecord(ready));
			sources.source(ready).show(AdDismissMode.AFTER_EXIT_HOME, null);
		}
	}

	final void recordEvent(EventType kind, AdSourceConfig source, int value) {
		final long now = System.currentTimeMillis();
		final int priority = source.getPriority();
		final LogJob job;
		// The job constructors take time, priority and value in differing orders, so keep each
		// call's order when editing; any kind not listed becomes an AdTypePriorityJob.
		switch (kind) {
		case IMPRESSION:
			job = new AdEventJob(source, priority, now, value, 0);
			break;
		case REQUESTED:
			job = new TriggerEventJob(source, now, priority, value);
			break;
		case RETRIEVED:
			job = new AdTypeJob(source, now, priority, value);
			break;
		case SUITABLE:
			job = new AdLoadJob(source, value, now, priority);
			break;
		default:
			job = new AdTypePriorityJob(source, now, priority, value);
		}
		// The job is queued before the flush so that this same flush can send it.
		events.queue.offer(job);
		events.flush(false);
	}

	final void recordUpdate(AdSourceConfig source, int count) {
		// A count update is recorded as an IMPRESSION event whose value is the new count.
		recordEvent(EventType.IMPRESSION, source, count);
	}

	public final String getStatus() {
		return config.enabled ? "enabled" : "disabled";
	}

	public final String getState() {
		return state;
	}
}
