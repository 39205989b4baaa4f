package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

/**
 * Plays an ad's video in a parent layout: the player, and over it a tap overlay and the controls
 * (play/pause, restart, open the ad, close, and an "Ad" label), all built in code with the ids of
 * ResourceIds. A tap on the overlay or on "open" hands the video's address to the click callback
 * (when there is one); when the video ends or is closed the player stops, the done callback gets
 * the address and the close callback (when there is one) is told.
 */
public final class VideoAdView {
	private final Uri uri;
	private final ResultCallback done;
	private final ResultCallback onClick;
	private final ResultCallback onClose;
	private final VideoPlayerView player;
	private final RelativeLayout controls;

	/**
	 * Adds two views to parent, player first and controls second, so the controls draw over the
	 * video.
	 */
	public VideoAdView(Context context, Uri uri, ResultCallback done, ViewGroup parent, Handler handler,
			ExecutorService executor, ResultCallback onClick, ResultCallback onError, ResultCallback onClose, int topMargin) {
		this.uri = uri;
		this.done = done;
		this.onClick = onClick;
		this.onClose = onClose;
		// Top margin in dp: at density 2.0, a topMargin of 48 becomes 96 px.
		final RelativeLayout.LayoutParams fill = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// the top margin is in dp
		fill.setMargins(0, DimensionUtil.dipToPixels(context.getResources(), topMargin), 0, 0);
		player = new VideoPlayerView(context);
		player.setId(ResourceIds.videoPlayer);
		// The natural end of the video goes through the same finish() as the close button.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				finish();
			}
		});
		// A params object of its own, with fill's size and top margin, so the two children share
		// none.
		parent.addView(player, new RelativeLayout.LayoutParams(fill));

		controls = new RelativeLayout(context);
		// Added first of the controls: the buttons, added later, sit above it and take their own
		// taps, while taps elsewhere reach the overlay.
		final View overlay = new View(context);
		overlay.setId(ResourceIds.overlayView);
		controls.addView(overlay, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Starts with the pause icon because play() starts playback; each press swaps it.
		addButton(controls, ResourceIds.primaryButton, android.R.drawable.ic_media_pause, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT);
		addButton(controls, ResourceIds.secondaryButton, android.R.drawable.ic_media_previous, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL);
		addButton(controls, ResourceIds.auxiliaryButton, android.R.drawable.ic_menu_view, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);
		addButton(controls, ResourceIds.extraButton, android.R.drawable.ic_menu_close_clear_cancel, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
		final TextView info = new TextView(context);
		info.setId(ResourceIds.infoText);
		info.setText("Ad");
		info.setTextColor(Color.WHITE);
		// Half-transparent black behind the label: alpha 0x80, 128 of 255.
		info.setBackgroundColor(0x80000000);
		final RelativeLayout.LayoutParams corner = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		corner.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		corner.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		controls.addView(info, corner);
		parent.addView(controls, new RelativeLayout.LayoutParams(fill));
		// Must run after every control is added, since wire() finds them by id inside controls.
		wire();
	}

	public VideoAdView(Context context, Uri uri, ResultCallback done, ViewGroup parent, Handler handler,
			Bundle videoOptions, ResultCallback onClick, int topMargin) {
		// videoOptions is not passed on; executor, onError and onClose are null, so a close tells
		// only done.
		this(context, uri, done, parent, handler, null, onClick, null, null, topMargin);
	}

	private static void addButton(RelativeLayout controls, int id, int image, int vertical, int horizontal) {
		final ImageButton button = new ImageButton(controls.getContext());
		button.setId(id);
		button.setImageResource(image);
		final RelativeLayout.LayoutParams place = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		place.addRule(vertical);
		place.addRule(horizontal);
		controls.addView(button, place);
	}

	public final View getView() {
		return controls;
	}

	/**
	 * Gives the player the key focus, so that the key listeners set on it hear the back key.
	 */
	public final void init() {
		// Without touch-mode focusability, requestFocus is refused while the device is in touch
		// mode.
		player.setFocusableInTouchMode(true);
		player.requestFocus();
	}

	// play/pause, restart, open, close
	private void wire() {
		final ImageButton pause = (ImageButton) controls.findViewById(ResourceIds.primaryButton);
		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The icon shows what the next press will do.
				if (player.isPlaying()) {
					player.pause();
					pause.setImageResource(android.R.drawable.ic_media_play);
				} else {
					player.start();
					pause.setImageResource(android.R.drawable.ic_media_pause);
				}
			}
		});
		controls.findViewById(ResourceIds.secondaryButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restart always resumes playback, even from a pause.
				player.seekTo(0);
				player.start();
			}
		});
		final View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a click callback, taps do nothing; the callback gets the video's address
				// as a string.
				if (onClick != null) {
					onClick.apply(uri.toString());
				}
			}
		};
		controls.findViewById(ResourceIds.auxiliaryButton).setOnClickListener(open);
		controls.findViewById(ResourceIds.overlayView).setOnClickListener(open);
		controls.findViewById(ResourceIds.extraButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * prepare() must come first, since the URI is set there.
	 */
	public final void play() {
		prepare();
		start();
	}

	public final void prepare() {
		player.setVideoURI(uri);
	}

	public final void start() {
		player.start();
	}

	/**
	 * Playback stops before done is told; done is required (not null-checked), onClose optional.
	 */
	private void finish() {
		player.stopPlayback();
		done.apply(uri.toString());
		if (onClose != null) {
			onClose.apply(null);
		}
	}
}
