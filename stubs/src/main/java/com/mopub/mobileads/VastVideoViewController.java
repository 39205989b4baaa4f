package com.mopub.mobileads;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.mopub.mobileads.util.vast.VastVideoConfiguration;

/** Stand-in for MoPub's VAST video screen controller: a video view on the cached media file named by the extras' configuration. */
public class VastVideoViewController extends BaseVideoViewController
{
	private final VideoView mVideoView;

	/**
	 * broadcastIdentifier is ignored here, unlike in MoPub's controller.
	 */
	VastVideoViewController(Context context, Bundle extras, long broadcastIdentifier, BaseVideoViewControllerListener listener)
	{
		VastVideoConfiguration configuration = (VastVideoConfiguration) extras.getSerializable("vast_video_configuration");
		mVideoView = new VideoView(context);
		mVideoView.setVideoURI(Uri.parse(configuration.getDiskMediaFileUrl()));
		listener.onSetContentView(mVideoView);
	}

	VideoView getVideoView()
	{
		return mVideoView;
	}
}
