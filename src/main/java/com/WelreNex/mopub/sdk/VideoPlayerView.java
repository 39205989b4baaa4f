package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.widget.VideoView;

/**
 * The view an ad's video plays in.
 */
public final class VideoPlayerView extends VideoView {
	/**
	 * Only the code constructor exists, so this view cannot be inflated from XML.
	 */
	public VideoPlayerView(Context context) {
		super(context);
	}
}
