package com.WelreNex.mopub.sdk;

/**
 * Ids of the video views VideoAdView builds in code: the player, the controls and the tap overlay.
 */
public final class ResourceIds {
	/**
	 * Set on views built in code. Each id must stay distinct from the others.
	 */
	public static final int videoPlayer = 0x50000001;
	public static final int primaryButton = 0x50000002;
	public static final int secondaryButton = 0x50000003;
	public static final int auxiliaryButton = 0x50000004;
	public static final int extraButton = 0x50000005;
	public static final int infoText = 0x50000006;
	public static final int overlayView = 0x50000007;

	private ResourceIds() {
	}
}
