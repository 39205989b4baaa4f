package com.WelreNex.postitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.WelreNex.mopub.sdk.ActivityAdSource;
import com.WelreNex.mopub.sdk.AdHost;
import com.WelreNex.mopub.sdk.AdLoader;
import com.WelreNex.mopub.sdk.AdRequestInfo;
import com.WelreNex.mopub.sdk.AdSourceConfig;
import com.WelreNex.mopub.sdk.AppDoneCallback;
import com.WelreNex.mopub.sdk.AutoRefreshCallback;
import com.WelreNex.mopub.sdk.ClearCallback;
import com.WelreNex.mopub.sdk.ConfigRunnerHolder;
import com.WelreNex.mopub.sdk.DeviceInfo;
import com.WelreNex.mopub.sdk.ErrorReportCallback;
import com.WelreNex.mopub.sdk.ErrorReportTask;
import com.WelreNex.mopub.sdk.EventCallback;
import com.WelreNex.mopub.sdk.EventSource;
import com.WelreNex.mopub.sdk.HttpEventTransport;
import com.WelreNex.mopub.sdk.ImpressionCallback;
import com.WelreNex.mopub.sdk.ListLookupFunction;
import com.WelreNex.mopub.sdk.LogEventRunnerHolder;
import com.WelreNex.mopub.sdk.Logger;
import com.WelreNex.mopub.sdk.ModuleLoader;
import com.WelreNex.mopub.sdk.ModuleLoaderContext;
import com.WelreNex.mopub.sdk.PostitialController;
import com.WelreNex.mopub.sdk.ResultCallback;
import com.WelreNex.mopub.sdk.ResultHolder;
import com.WelreNex.mopub.sdk.SafeActivityMonitor;
import com.WelreNex.mopub.sdk.ServerAddress;
import com.WelreNex.mopub.sdk.SourceManager;
import com.WelreNex.mopub.sdk.StartCallback;
import com.WelreNex.mopub.sdk.StateSupplier;
import com.WelreNex.mopub.sdk.StatusProvider;
import com.WelreNex.mopub.sdk.StopCallback;
import com.WelreNex.mopub.sdk.StoredEventSource;
import com.WelreNex.mopub.sdk.TimingConfig;
import com.WelreNex.mopub.sdk.TriggerCallback;
import com.WelreNex.postitial.launcher.OnAppDoneListener;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The exit-ad SDK's core, one per application: it builds and joins the SDK's parts, and the game's
 * activity hands it its lifecycle. Lifecycle steps and event records run in order on one thread;
 * event batches and configuration requests on threads of their own.
 */
public final class Postitial {
	private static final Logger logger = new Logger();
	/**
	 * Error reports get their own thread, so they never queue behind lifecycle steps on executor.
	 */
	private static final ExecutorService s_reports = Executors.newSingleThreadExecutor();
	/**
	 * Replaced whenever get() sees a different application context.
	 */
	private static Postitial s_postitial;

	/**
	 * The exit-ad source this game is configured with: source type 1, the exit-ad activity, showing a
	 * banner, then an interstitial, from the MoPub ad units its account names for each kind.
	 */
	private static final AdSourceConfig EXIT_AD_SOURCE = new AdSourceConfig(1, 1,
			"STATIC_BANNER=exit-banner;STATIC_INTERSTITIAL=exit-interstitial", 1, 60,
			Arrays.asList(AdRequestInfo.STATIC_BANNER.ordinal(), AdRequestInfo.STATIC_INTERSTITIAL.ordinal()), 1, 100, 100, true);

	private final Context context;
	private final TimingConfig config = new TimingConfig();
	private final PostitialController controller;
	private final SourceManager sources;
	private final ActivityMonitor monitor;
	private final ResultCallback appDone;
	/**
	 * Single thread: lifecycle steps, event records and trigger records run one at a time in
	 * submission order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private Postitial(final Context context) {
		this.context = context;
		// Static, so whichever instance or reportError call set it last decides the context
		// DeviceInfo holds.
		DeviceInfo.context = context;
		final Handler handler = new Handler(Looper.getMainLooper());
		// Cached pool, so the event and configuration runners each get threads of their own.
		final ExecutorService trackers = Executors.newCachedThreadPool();
		// The "started" flag is unset until the first start
		final ResultHolder started = new ResultHolder();
		// The package name serves as this app's source id.
		final EventSource eventSource = new StoredEventSource(context, context.getPackageName());

		final EventCallback loads = new EventCallback(this, executor);
		final ImpressionCallback impressions = new ImpressionCallback(this, executor);
		// Builds an ad source for a config when asked; each gets a fresh loader that reads status
		// and state through this instance.
		final ResultCallback sourceMaker = new ResultCallback() {
			@Override
			public Object apply(Object source) {
				final AdLoader loader = new AdLoader((AdSourceConfig) source, new StatusProvider(Postitial.this),
						new StateSupplier(Postitial.this), loads, impressions);
				return new ActivityAdSource(context, loader, handler, PostitialActivity.class);
			}
		};
		// Only the exit-ad source is configured, so the manager holds at most one source.
		this.sources = new SourceManager(Arrays.asList(EXIT_AD_SOURCE), new ModuleLoaderContext(context, ActivityAdSource.class,
				new ModuleLoader(new ListLookupFunction(this)), sourceMaker));

		final LogEventRunnerHolder events = new LogEventRunnerHolder(context, trackers, "LogEventRunner",
				new HttpEventTransport(new ServerAddress(), "/events"), eventSource);
		final ConfigRunnerHolder configuration = new ConfigRunnerHolder(context, trackers, "ConfigRunner",
				new HttpEventTransport(new ServerAddress(), "/configuration"), config, eventSource, new ClearCallback(this));
		this.controller = new PostitialController(events, configuration, config, sources, new TriggerCallback(this, executor));

		// Start, stop and auto-refresh share executor and the started flag with appDone, so their
		// steps stay in order with onAppDone's.
		this.monitor = new SafeActivityMonitor(new AdHost(new StartCallback(this, executor, started),
				new StopCallback(this, executor, started, handler), new AutoRefreshCallback(this, executor), executor),
				new ErrorReportCallback(this, context, "Postitial", "activity monitor"));
		this.appDone = new AppDoneCallback(this, executor, started);
		// Runs last, after every field has been assigned.
		controller.refresh();
	}

	/**
	 * Synchronized, so two threads never build two instances at once.
	 */
	private static synchronized Postitial get(Context context) {
		// Compared as application contexts: an activity's own context differs per activity and
		// would rebuild the SDK each time.
		final Context app = context.getApplicationContext();
		if (s_postitial == null || s_postitial.context != app) {
			s_postitial = new Postitial(app);
		}
		return s_postitial;
	}

	// The game's activity is resumed: the SDK starts
	public static void onResume(Activity activity) {
		get(activity).monitor.onResumed(activity);
	}

	// The game's activity is paused: the SDK stops
	public static void onPause(Activity activity) {
		get(activity).monitor.onPaused(activity);
	}

	// The player has left the game: unless the SDK was started again first, an exit ad is shown,
	// then the listener (if any) is told. It is handed on after the stop steps already queued.
	public static void onAppDone(Context context, final OnAppDoneListener listener) {
		final Postitial postitial = get(context);
		postitial.executor.execute(new Runnable() {
			@Override
			public void run() {
				// The listener may be null; DashActivity passes null.
				postitial.appDone.apply(listener);
			}
		});
	}

	public static PostitialController controller(Postitial postitial) {
		return postitial.controller;
	}

	public static TimingConfig config(Postitial postitial) {
		return postitial.config;
	}

	public static SourceManager sourceManager(Postitial postitial) {
		return postitial.sources;
	}

	/**
	 * One logger shared by every instance.
	 */
	public static Logger logger() {
		return logger;
	}

	// Sends an error report to the event server
	public static void reportError(Throwable error, Context context, String source, String details) {
		// Set here as well, so it holds even when no Postitial has been built yet.
		DeviceInfo.context = context.getApplicationContext();
		// Queued on the reports thread; the caller never waits for the report to be sent.
		s_reports.execute(new ErrorReportTask(error, new ServerAddress(), source + ": " + details));
	}
}
