/*
 * Subclasses the MoPub interstitial and, at construction, uses reflection to swap its private
 * interstitial view for an inner view. That view refuses any custom event whose class name starts
 * with one of eight listed prefixes and fails it with ADAPTER_NOT_FOUND. Once an ad is ready,
 * createInterstitialView reads private fields of the loaded adapter and custom event and rebuilds
 * the ad as a standalone view. For HTML ads this is an HtmlInterstitialWebView tied to a
 * BroadcastingInterstitialListener, and for MRAID ads an MraidView whose web view client holds the
 * two callbacks given to the constructor. For VAST ads it is the video view of a
 * VastVideoViewController, whose configuration is kept for getVastVideoConfiguration.
 */
package com.mopub.mobileads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.WelreNex.mopub.sdk.Logger;
import com.WelreNex.mopub.sdk.ResultCallback;
import com.mopub.common.util.ResponseHeader;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.factories.HtmlInterstitialWebViewFactory;
import com.mopub.mobileads.util.vast.VastVideoConfiguration;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {@link MoPubInterstitial} that replaces its interstitial view with one rejecting some ad networks,
 * and that can build the view of a loaded HTML, MRAID or VAST interstitial through reflection.
 */
public class MoPubInterstitialReflected extends MoPubInterstitial{
	
	static final Logger log = new Logger();
	
	/**
	 * Inner (non-static) class, so each instance belongs to an outer interstitial; the outer
	 * constructor installs one in place of the view MoPub created.
	 */
	public class MoPubInterstitialViewReflected extends MoPubInterstitial.MoPubInterstitialView{
		
		public MoPubInterstitialViewReflected(Context context) {
			super(context);
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected void loadCustomEvent(Map<String, String> paramsMap) {
			
			// Each prefix is matched case-insensitively against the start of the custom event
			// class name from the ad response. For example, the third prefix followed by
			// "Interstitial", in any letter case, matches, while a name that contains a prefix
			// only later on does not.
			List<String> list = new ArrayList<>();
			list.add("com.mopub.mobileads.GooglePlayServices");
			list.add("com.mopub.mobileads.Millennial");
			list.add("com.mopub.mobileads.AdColony");
			list.add("com.mopub.mobileads.Chartboost");
			list.add("com.mopub.mobileads.Facebook");
			list.add("com.mopub.mobileads.Greystripe");
			list.add("com.mopub.mobileads.Vungle");
			list.add("com.mopub.mobileads.InMobi");
			
			for(final String s : list) {
				if (paramsMap.get(ResponseHeader.CUSTOM_EVENT_NAME.getKey()).toLowerCase().startsWith(s.toLowerCase())) {
					// loadFailUrl reports ADAPTER_NOT_FOUND, and the return skips super, so a
					// matched custom event is never loaded.
					loadFailUrl(MoPubErrorCode.ADAPTER_NOT_FOUND);
					return;
				}
			}
			
			// A name that matches no prefix loads as usual.
			super.loadCustomEvent(paramsMap);
		}
	}
	
	/**
	 * Set only on the VAST path of createInterstitialView, so it stays null until a video view has
	 * been built.
	 */
	private VastVideoConfiguration vastVideoConfiguration;
	private final ResultCallback onLoaded;
	private final ResultCallback onUrl;
	final Context context;
	
	/**
	 * Constructor initializing associated instances of {@link ResultCallback}
	 * @param context the context used to build the ad views
	 * @param adUnitId the MoPub ad unit id
	 * @param onLoaded is {@link ResultCallback} handed to the MRAID web view client, told when the page has loaded
	 * @param onUrl is {@link ResultCallback} handed to the MRAID web view client, given the address the ad opens
	 */
	public MoPubInterstitialReflected(final Context context, final String adUnitId, 
									  final ResultCallback onLoaded,
									  final ResultCallback onUrl) {
		
		// super builds MoPub's own interstitial view, which the block below then replaces.
		super(context, adUnitId);
		this.onLoaded = onLoaded;
		this.onUrl = onUrl;
		this.context = context;
		
		try {
			// mInterstitialView is private in MoPubInterstitial, so it is reached by reflection. A
			// missing field or denied access becomes a RuntimeException, and the constructor
			// fails.
			final Field mInterstitialViewField = MoPubInterstitial.class.getDeclaredField("mInterstitialView");
			mInterstitialViewField.setAccessible(true);
			// The replacement is created first, then the view already held in the field is
			// destroyed and overwritten.
			MoPubInterstitialViewReflected mInstance = new MoPubInterstitialViewReflected(context);
			((MoPubInterstitialView)mInterstitialViewField.get(this)).destroy();
			mInterstitialViewField.set(this, mInstance);
			// The replacement did not receive the ad unit id that super gave the destroyed view,
			// so it is set here; without it, the new view would have no unit to request.
			mInstance.setAdUnitId(adUnitId);
		} catch (final NoSuchFieldException nsfe) {
			throw new RuntimeException("Failed", nsfe);
		} catch (final SecurityException se) {
			throw new RuntimeException("Failed", se);
		} catch (final IllegalArgumentException iae) {
			throw new RuntimeException("Failed", iae);
		} catch (final IllegalAccessException iae) {
			throw new RuntimeException("Failed", iae);
		}
	}
	
	/**
	 * Public one-liner returning {@link MoPubInterstitialView} instance being default MoPub Interstitial Ad
	 * @return the associated {@link MoPubInterstitialView}
	 */
	public final MoPubInterstitialView getInterstitialView() {
		// After construction this returns the MoPubInterstitialViewReflected instance installed
		// above.
		return super.getMoPubInterstitialView();
	}

	/**
	 * Builds the view of the loaded HTML, MRAID or VAST video interstitial.
	 * 
	 * @return View with populated MoPub Interstitial Ad, or null if no supported ad is ready or building fails
	 */
	public final View createInterstitialView() {
		
		try {
	        // Classes are loaded by name through MoPub's own loader, so that non-public types such
	        // as CustomEventInterstitialAdapter can be reached.
	        final ClassLoader cl = MoPubInterstitial.class.getClassLoader();
            
	        boolean ready = false;
	        View result = null;
            
            // for instantiated ad
            if (isReady()) {
	            // The private adapter is read only when isReady() reports a loaded ad; otherwise
	            // result stays null and null is returned.
	            final Field adapterField = MoPubInterstitial.class.getDeclaredField("mCustomEventInterstitialAdapter");
	            adapterField.setAccessible(true);
	            final Object adapter = adapterField.get(this);
	            final Class<?> adapterClass = cl.loadClass("com.mopub.mobileads.CustomEventInterstitialAdapter");
	            
				// A null adapter also leaves result null.
				if (adapter != null) {
		            final Field interstitialField = adapterClass.getDeclaredField("mCustomEventInterstitial");
		            interstitialField.setAccessible(true);
		            final Object instance = interstitialField.get(adapter);
		            // isInvalidated is not public, so it is invoked by reflection; an invalidated
		            // adapter makes ready false, and nothing is built.
		            final Method invalidated = adapterClass.getDeclaredMethod("isInvalidated");
		            invalidated.setAccessible(true);
		            
		            ready = !((boolean) invalidated.invoke(adapter)) && interstitialField != null;
		            
		            if (ready) {
		            	
			            // supports html interstitial
			            final Class<?> htmlInterstitial = cl.loadClass("com.mopub.mobileads.HtmlInterstitial");
			            // The custom event is tested against three types in order (HTML, then
			            // MRAID, then VAST), and any other type yields null.
			            if (htmlInterstitial.isInstance(instance)) {
			            	
				            // mAdConfiguration is declared on ResponseBodyInterstitial, so it is
				            // looked up on that class and read from the HTML custom event
				            // instance.
				            final Class<?> responseBody = cl.loadClass("com.mopub.mobileads.ResponseBodyInterstitial");
			            	final Field scrollableField = htmlInterstitial.getDeclaredField("mIsScrollable");
			            	scrollableField.setAccessible(true);
			            	final Field redirectUrlField = htmlInterstitial.getDeclaredField("mRedirectUrl");
			            	redirectUrlField.setAccessible(true);
			            	final Field clickthroughUrlField = htmlInterstitial.getDeclaredField("mClickthroughUrl");
			            	clickthroughUrlField.setAccessible(true);
			            	final Field privateHtmlData = htmlInterstitial.getDeclaredField("mHtmlData");
			            	privateHtmlData.setAccessible(true);
			            	final Field configuration = responseBody.getDeclaredField("mAdConfiguration");
			            	configuration.setAccessible(true);
			            	
				            final Boolean isScrollable = (Boolean) scrollableField.get(instance);
			            	final String redirectUrl = (String) redirectUrlField.get(instance);
			            	final String clickthroughUrl = (String) clickthroughUrlField.get(instance);
			            	final String htmlData = (String) privateHtmlData.get(instance);
			            	final AdConfiguration adConfiguration = (AdConfiguration) configuration.get(instance);
			            	
			            	// The adapter is the delegate, so load and failure events from the web
			            	// view reach MoPub's adapter as well as being broadcast.
			            	final BroadcastingInterstitialListener broadcastListener = new BroadcastingInterstitialListener(context, 
			            																								  			adConfiguration, 
			            																								  			(CustomEventInterstitialListener) adapter);
			            	final HtmlInterstitialWebView mHtmlInterstitialWebView = HtmlInterstitialWebViewFactory.create(context, 
			            																										  broadcastListener, 
			            																										  isScrollable, 
			            																										  redirectUrl, 
			            																										  clickthroughUrl, 
			            																										  adConfiguration);
			            	result = mHtmlInterstitialWebView;
			            	// The view is handed to the listener before loadHtmlResponse starts
			            	// the page. Its onInterstitialLoaded calls loadUrl on this view and
			            	// would find no web view otherwise.
			            	broadcastListener.setWebView(mHtmlInterstitialWebView);
			            	
			            	mHtmlInterstitialWebView.enablePlugins(true);
			            	mHtmlInterstitialWebView.loadHtmlResponse(htmlData);
			            }
			            // supports mraid interstitial
			            else {
				            final Class<?> mraidInterstitial = cl.loadClass("com.mopub.mobileads.MraidInterstitial");
				            if (mraidInterstitial.isInstance(instance)) {
				            	
				            	final Class<?> responseBody = cl.loadClass("com.mopub.mobileads.ResponseBodyInterstitial");
				            	final Field configuration = responseBody.getDeclaredField("mAdConfiguration");
				            	configuration.setAccessible(true);
				            	final Field dataField = mraidInterstitial.getDeclaredField("mHtmlData");
				            	dataField.setAccessible(true);
				            	
				            	final AdConfiguration adConfiguration = (AdConfiguration) configuration.get(instance);
				            	String mHtmlData = (String) dataField.get(instance);
				            	
				            	// Expansion is disabled and the native close button is always
				            	// hidden, so the MRAID ad appears as a fixed view with no close
				            	// control of its own.
				            	final MraidView view = new MraidView(context, 
				            								   adConfiguration, 
				            								   MraidView.ExpansionStyle.DISABLED, 
				            								   MraidView.NativeCloseButtonStyle.ALWAYS_HIDDEN, 
				            								   MraidView.PlacementType.INTERSTITIAL);
				            	result = view;
				            	
				            	
				            	// replace MraidView's private web view client with the Postitial one
				            	final Class<?> mraidView = cl.loadClass("com.mopub.mobileads.MraidView");
				            	// The client is written to the private mWebViewClient field and
				            	// also set through setWebViewClient. This way MraidView's own
				            	// reference and the underlying web view both use the
				            	// PostitialMraidWebViewClient that carries onLoaded and onUrl.
				            	final Field webViewField = mraidView.getDeclaredField("mWebViewClient");
				            	webViewField.setAccessible(true);
				            	PostitialMraidWebViewClient postitialMraidWebViewClient = new PostitialMraidWebViewClient(view, onLoaded, onUrl);
				            	webViewField.set(result, postitialMraidWebViewClient);
				            	view.setWebViewClient(postitialMraidWebViewClient);
				            	// Failures become local fail broadcasts, readiness and closing are
				            	// passed to the ad's JavaScript, and an open is reported to the
				            	// adapter as a click.
				            	view.setMraidListener(new MraidView.BaseMraidListener() {
				                    
				            		final MraidView interstitialView = view;

				            		final Object delegatingListener = adapter;

				            		@Override
									public void onFailure(final MraidView view) {
				            			
										final long broadcastIdentifier = adConfiguration.getBroadcastIdentifier();
										Intent intent = new Intent("com.mopub.action.interstitial.fail");
										intent.putExtra("broadcastIdentifier", broadcastIdentifier);
										// This uses the given context directly, not its
										// application context, and the adapter is not told of the
										// failure.
										LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
									}
									
									@Override
									public void onReady(final MraidView view) {
										
										// tell the ad's JavaScript that the view appeared
										interstitialView.loadUrl(BaseInterstitialActivity.JavaScriptWebViewCallbacks.WEB_VIEW_DID_APPEAR.getUrl());
									}
									
									// onOpen counts as a click and is forwarded to the adapter
									// through its listener interface.
									@Override
									public void onOpen(final MraidView view) {
										
										((CustomEventInterstitialListener) delegatingListener).onInterstitialClicked();
									}
									
									@Override
									public void onExpand(final MraidView view) {
									}
									
									@Override
									public void onClose(final MraidView view, final MraidView.ViewState newViewState) {
										
										// tell the ad's JavaScript that the view closed
										interstitialView.loadUrl(BaseInterstitialActivity.JavaScriptWebViewCallbacks.WEB_VIEW_DID_CLOSE.getUrl());
									}
								});
				            	// The HTML is loaded last, after the client and listener are in
				            	// place, so events from this load reach them.
				            	view.loadHtmlData(mHtmlData);
				            }
				            // supports vast video interstitial
				            else {
				            	final Class<?> vastInterstitial = cl.loadClass("com.mopub.mobileads.VastVideoInterstitial");
				            	final Class<?> responseBody = cl.loadClass("com.mopub.mobileads.ResponseBodyInterstitial");
				            	if (vastInterstitial.isInstance(instance)) {
                                    
				            		// mVastVideoConfiguration is private to VastVideoInterstitial,
				            		// while the ad configuration again comes from
				            		// ResponseBodyInterstitial.
				            		final Field configuration = vastInterstitial.getDeclaredField("mVastVideoConfiguration");
				            		configuration.setAccessible(true);
				            		final Field privateAdConfiguration = responseBody.getDeclaredField("mAdConfiguration");
				            		privateAdConfiguration.setAccessible(true);
				            		
				            		final VastVideoConfiguration vastConfiguration = (VastVideoConfiguration) configuration.get(instance);
				            		final AdConfiguration adConfiguration = (AdConfiguration) privateAdConfiguration.get(instance);
					            	
				            		final long broadcastIdentifier = adConfiguration.getBroadcastIdentifier();
	                                // The intent is never started; it only collects the extras
	                                // whose Bundle is passed to the controller constructor below.
	                                final Intent intent = new Intent(context, MraidVideoPlayerActivity.class);
	                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                intent.putExtra("video_view_class_name", "vast");
	                                intent.putExtra("vast_video_configuration", vastConfiguration);
	                                intent.putExtra("Ad-Configuration", adConfiguration);
	                                
	                                // This constructor is not public, so it is made accessible.
	                                // The listener given to it ignores every callback, so the
	                                // controller's requests to start activities, set orientation,
	                                // set content or finish have no effect.
	                                final Constructor<VastVideoViewController> constructorVast = VastVideoViewController.class.getDeclaredConstructor(Context.class, Bundle.class, Long.TYPE, BaseVideoViewController.BaseVideoViewControllerListener.class);
	                                constructorVast.setAccessible(true);
	                                
	                                final VastVideoViewController controller = constructorVast.newInstance(context, intent.getExtras(), broadcastIdentifier, new BaseVideoViewController.BaseVideoViewControllerListener() {
										
										@Override
										public void onStartActivityForResult(final Class<? extends Activity> aClass,
												final int n,
												final Bundle bundle) {
										}
										
										@Override
										public void onSetRequestedOrientation(final int requestedOrientation) {
										}
										
										@Override
										public void onSetContentView(final View view) {
										}
										
										@Override
										public void onFinish() {
										}
									});
	                                // The configuration is stored for getVastVideoConfiguration,
	                                // and the video view is returned directly rather than through
	                                // result.
	                                vastVideoConfiguration = vastConfiguration;
	                                return controller.getVideoView();
				            	}
				            }
		            	}
					}
	            }
	        }
			// Reached with null when the adapter is missing or invalidated, or when the event type
			// is none of the three.
			return result;
		}catch(Exception e){
			// any reflection failure means no view can be built
		}
	        
		return null;
	}
	
	/**
	 * Provides the {@link VastVideoConfiguration} extracted from the last built video interstitial
	 */
	public final VastVideoConfiguration getVastVideoConfiguration() {
		// Null until a VAST view has been built; a later HTML or MRAID build does not clear it.
		return vastVideoConfiguration;
	}
	
	/**
	 * Provides responsible {@link AdViewController} instance
	 */
	public final AdViewController getAdController() {
		// Delegates to whichever interstitial view is current, which after construction is the
		// replacement view.
		return getMoPubInterstitialView().getAdViewController();
	}
}
