/*
 * Ad source that reports readiness from its AdController and shows an ad by posting an
 * AdActivityLaunchRunnable, built from this source, the dismiss mode and the callback, to the
 * given Handler. State-change notifications are accepted and ignored.
 */
package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.os.Handler;

public class ActivityAdSource implements AdSource {
	final Logger logger = new Logger();
	final Handler handler;
	final Context context;
	final AdController controller;
	final Class adClass;

	public ActivityAdSource(final Context context, final AdController controller, final Handler handler, final Class adClass) {
		this.handler = handler;
		this.context = context;
		this.controller = controller;
		this.adClass = adClass;
	}
	
	@Override
	public final void onStateChanged(final int status) {		
	}
	
	@Override
	public final void show(final AdDismissMode adDismissMode, final ResultCallback callback) {
		HandlerUtil.post(new AdActivityLaunchRunnable(this, adDismissMode, callback), handler);
	}

	
	@Override
	public final boolean isReady() {
		return controller.isReady();
	}

}
