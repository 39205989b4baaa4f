package com.mopub.mobileads;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.WelreNex.mopub.sdk.Logger;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;

/**
 * Listener handed to the HTML interstitial web view. Click and failure events are sent as local
 * broadcasts tagged with the ad's broadcast identifier. Load and failure events also go to the
 * wrapped listener.
 */
public class BroadcastingInterstitialListener implements CustomEventInterstitialListener {
    private static final Logger log = new Logger();
    
    /**
     * The ad configuration used to fetch the ad. Its broadcast identifier is attached to the
     * click and failure broadcasts.
     */
    @NonNull
    private final AdConfiguration adConfiguration;

    @NonNull
    private Context context;

    private HtmlInterstitialWebView webView;
    
    @NonNull
    private CustomEventInterstitialListener delegate;


    /**
     * Instantiates a new broadcasting interstitial listener.
     *
     * @param context           An instance of {@link Context}
     * @param adConfiguration   The ad configuration used to fetch the current ad.
     * @param customEventInterstitialListener   The listener that receives load and failure events.
     */
    public BroadcastingInterstitialListener(@NonNull Context context,
                                            @NonNull AdConfiguration adConfiguration,
                                            @NonNull CustomEventInterstitialListener
                                                    customEventInterstitialListener) {

        this.delegate = customEventInterstitialListener;
        this.adConfiguration = adConfiguration;
		this.context = context;
        
    }

    /**
     * Set this once the web view exists. The constructor cannot take it, because the view is built
     * with this listener as its argument.
     */
    public final void setWebView(@NonNull HtmlInterstitialWebView webView) {
        this.webView = webView;
    }

    /**
     * Receivers match the click to their ad through the "broadcastIdentifier" extra. This must
     * carry the same value the activity registered with.
     */
    @Override
    public void onInterstitialClicked() {
        // Only broadcast the click; the delegate is not notified.
		final long broadcastIdentifier = adConfiguration.getBroadcastIdentifier();
        Intent intent = new Intent("com.mopub.action.interstitial.click");
        intent.putExtra("broadcastIdentifier", broadcastIdentifier);
        // The application context is used, so the local broadcast reaches receivers in every
        // activity of the app.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onInterstitialDismissed() {
    }

    /**
     * The broadcast goes out before the delegate is told. Receivers see the failure even if the
     * delegate throws.
     */
    @Override
    public void onInterstitialFailed(@Nullable MoPubErrorCode errorCode) {
        // Broadcast the failure for this ad's broadcast identifier.
		final long broadcastIdentifier = adConfiguration.getBroadcastIdentifier();
        Intent intent = new Intent("com.mopub.action.interstitial.fail");
        intent.putExtra("broadcastIdentifier", broadcastIdentifier);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);

        // Pass the failure on to the wrapped listener
        delegate.onInterstitialFailed(errorCode);
        
    }

    /**
     * setWebView must have been called before the load event arrives, because this method calls
     * into the web view first.
     */
    @Override
    public void onInterstitialLoaded() {
        // Tell the ad's JavaScript that the web view has appeared.
		webView.loadUrl(BaseInterstitialActivity.JavaScriptWebViewCallbacks.WEB_VIEW_DID_APPEAR.getUrl());

        // Pass the load event on to the wrapped listener
        delegate.onInterstitialLoaded();
    }

    @Override
    public void onInterstitialShown() {
    }

    @Override
    public void onLeaveApplication() {
    }

}
