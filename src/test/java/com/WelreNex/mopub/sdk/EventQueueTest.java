/*
 * Robolectric tests of the event queue, configuration request, error report and stored formats
 * against ExitAdServer, a stub server whose URL replaces the server.exitad property for each test
 * and is restored afterwards. Tasks the holders schedule are collected in tasks instead of run, so
 * tests count them by class. A holder is built again to stand for a restart that reads the queued
 * jobs back from storage.
 */
package com.WelreNex.mopub.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.servers.ExitAdServer;

@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final StoredEventSource source = new StoredEventSource(app, "source-1");
	private ExitAdServer server;
	private String address;

	/**
	 * Shared by every job below and by the round-trip check; its priority list 3,1,2 is what the
	 * batch and parser assertions read back.
	 */
	static final AdSourceConfig SOURCE = new AdSourceConfig(4, 77, "account", 2, 30, List.of(3, 1, 2), 5, 50, 100, true);

	@Before
	public void startServer() throws Exception {
		server = ExitAdServer.start();
		// Kept so stopServer can put the previous value back.
		address = System.getProperty("server.exitad", "");
		System.setProperty("server.exitad", server.url());
		DeviceInfo.context = app;
	}

	@After
	public void stopServer() {
		server.stop();
		System.setProperty("server.exitad", address);
	}

	private LogEventRunnerHolder logHolder() {
		// Each call builds a new holder on the same source and queue name, which is how the tests
		// reopen the stored queue.
		return new LogEventRunnerHolder(app, tasks::add, "LogEventRunner", new HttpEventTransport(new ServerAddress(), "/events"), source);
	}

	/**
	 * Counts the tasks handed to the scheduler that are instances of type.
	 */
	private int scheduled(Class<?> type) {
		int n = 0;
		for (Runnable task : tasks) {
			n += type.isInstance(task) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void queuedEventsSurviveARestartAndGoOutInOneBatch() throws Exception {
		LogEventBatchRunner runner = logHolder().runner;
		// Five jobs of different kinds are queued through one holder and sent through another.
		runner.queue.offer(new AdEventJob(SOURCE, 1, 0L, 3, 9));
		runner.queue.offer(new TriggerEventJob(SOURCE, 1000L, 2, 6));
		runner.queue.offer(new AdTypeJob(SOURCE, 2000L, 3, 8));
		runner.queue.offer(new AdLoadJob(SOURCE, 8, 3000L, 4));
		runner.queue.offer(new AdTypePriorityJob(SOURCE, 4000L, 5, 8));

		// a new holder, as after a restart, finds the jobs in its files and sends them
		logHolder().runner.flush(true);

		assertEquals(1, server.batches().size());
		JSONObject batch = server.batches().get(0);
		JSONArray events = batch.getJSONArray("events");
		List<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < events.length(); i++) {
			types.add(events.getJSONObject(i).getInt("type"));
		}
		// The batch keeps the queued order, and its type values are 2, 1, 20, 3 and 19.
		assertEquals(List.of(2, 1, 20, 3, 19), types);
		// The first job's timestamp 0L reads as the epoch in UTC.
		assertEquals("1970-01-01T00:00:00Z", events.getJSONObject(0).getString("time"));
		assertEquals("3", events.getJSONObject(0).getJSONObject("params").getString("Count"));
		assertEquals("3,1,2", events.getJSONObject(2).getJSONObject("params").getString("AdTypePriorityList"));
		assertEquals(app.getPackageName(), batch.getString("appId"));
		// After sending, the source holds the sender identifier the stub server gives.
		assertEquals("sender-1", source.getIdentifier());
		// A third holder finds the queue empty, so sent jobs are removed from storage too.
		assertEquals(0, logHolder().runner.queue.size());
	}

	@Test
	public void aServerErrorOrNoServerKeepsTheBatchAndRetriesOnlyWhenConnected() throws Exception {
		LogEventBatchRunner runner = logHolder().runner;
		runner.queue.offer(new TriggerEventJob(SOURCE, 0L, 1, 6));
		// The next request gets an error; the job stays queued and one delayed retry is scheduled.
		server.failNext(1);
		runner.flush(true);
		assertEquals(1, runner.queue.size());
		assertEquals(1, scheduled(DelayedFlushTask.class));

		// without a network, a server that cannot be reached keeps the batch too, and no retry is scheduled
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and no server, the flush keeps the job and the retry count stays
		// at one.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		server.stop();
		runner.flush(true);
		assertEquals(1, runner.queue.size());
		assertEquals(1, scheduled(DelayedFlushTask.class));

		server = ExitAdServer.start();
		// A new server gets a new URL, so the property is set again before the flush that empties
		// the queue.
		System.setProperty("server.exitad", server.url());
		runner.flush(true);
		assertEquals(0, runner.queue.size());
		assertEquals(1, server.batches().size());
	}

	@Test
	public void theConfigurationIsRequestedAndRefreshedAgain() throws Exception {
		List<Object> replies = new ArrayList<Object>();
		TimingConfig timing = new TimingConfig();
		// Disabled here so the assertion below shows the configuration reply turning it on.
		timing.enabled = false;
		ConfigRunnerHolder holder = new ConfigRunnerHolder(app, tasks::add, "ConfigRunner",
				new HttpEventTransport(new ServerAddress(), "/configuration"), timing, source, replies::add);

		holder.getRunner().flush(true);

		ConfigurationResponse response = (ConfigurationResponse) replies.get(0);
		assertEquals("1", response.configVersion);
		assertTrue(response.allowedKeys.contains("AdTypeId"));
		assertTrue(timing.enabled);
		// One delayed refresh of the configuration is scheduled after the reply.
		assertEquals(1, scheduled(DelayedConfigUpdateTask.class));
		assertEquals(0, holder.runner.queue.size());
	}

	@Test
	public void anErrorReportReachesTheServerWithItsTrace() throws Exception {
		// Run directly on the test thread; the null note reaches the server as an empty string.
		new ErrorReportTask(new IllegalStateException("broken state"), new ServerAddress(), null).run();

		Map<String, String> report = server.reports().get(0);
		assertEquals("class java.lang.IllegalStateException", report.get("className"));
		assertEquals("", report.get("note"));
		assertEquals("177", report.get("sdkVersion"));
		assertTrue(report.get("trace").contains("broken state"));
		// The exception was created in this method, so its name appears in the trace.
		assertTrue(report.get("trace").contains("anErrorReportReachesTheServerWithItsTrace"));
	}

	@Test
	public void storedFormsReadBackAsWritten() throws Exception {
		Codec jobs = new CodecPair(new ConverterAdapter(new EventConverter()), new ConverterAdapter(new SerializingConverter()));
		for (LogJob job : List.of(new AdEventJob(SOURCE, 1, 5L, 3, 9), new TriggerEventJob(SOURCE, 6L, 2, 7),
				new AdTypeJob(SOURCE, 7L, 3, 8), new AdLoadJob(SOURCE, 8, 9L, 4), new AdTypePriorityJob(SOURCE, 10L, 5, 11))) {
			byte[] stored = (byte[]) jobs.serialize(job);
			Object read = jobs.deserialize(stored);
			assertEquals(job.getClass(), read.getClass());
			// Serializing what was read gives the same bytes as the first serialization.
			assertEquals(new String(stored), new String((byte[]) jobs.serialize(read)));
		}
		AdSourceConfig config = AdSourceConfigConverter.parseAdSource(AdSourceConfigConverter.formatAdSource(SOURCE));
		assertEquals(SOURCE, config);
		// A malformed priority list "1, 2,x" keeps only 1, so entries that do not parse cleanly
		// are dropped.
		assertEquals(List.of(1), AdSourceConfigConverter.parseAdSource(AdSourceConfigConverter.formatAdSource(SOURCE)
				.replace("3,1,2", "1, 2,x")).getAdTypePriorities());

		LongListCodec ids = new LongListCodec();
		assertEquals(List.of(3L, 1L, 2L), ids.deserialize(ids.serialize(new java.util.LinkedList<Long>(List.of(3L, 1L, 2L)))));
		// Blank input reads back as an empty list.
		assertEquals(List.of(), ids.deserialize(" ".getBytes()));
	}
}
