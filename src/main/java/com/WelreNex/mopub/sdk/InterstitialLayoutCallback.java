/*
 * Callback given to the clickthrough VideoAdView. When applied, whatever the input, it posts an
 * InterstitialLayoutTask to the owner's handler so the layout changes run there.
 */
package com.WelreNex.mopub.sdk;

import android.widget.RelativeLayout;

final
class InterstitialLayoutCallback implements ResultCallback{
final InterstitialShowTask task;
final RelativeLayout layout;

InterstitialLayoutCallback(final InterstitialShowTask task, final RelativeLayout layout) {
	this.task = task;
	this.layout = layout;
}

@Override
public Object apply(final Object input)
{
	final InterstitialLayoutTask layoutTask = new InterstitialLayoutTask(this);
	task.task.parent.task.listener.loader.owner.getHandler().post(layoutTask);

	return null;
}
}
