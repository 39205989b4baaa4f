/*
 * A MoPubView that, right after construction, calls MoPubView's private
 * unregisterScreenStateBroadcastReceiver by reflection. It refuses custom events whose class names
 * start with any of eight prefixes, and it replaces window visibility handling with reflective
 * reads and writes of MoPubView's private mScreenVisibility field and its private setAdVisibility.
 * Every checked reflection failure is rethrown as a RuntimeException.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

import com.mopub.common.util.ResponseHeader;
import com.mopub.common.util.Visibility;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoPubViewReflected extends MoPubView{
	
	public MoPubViewReflected(final Context context) {
		super(context);
		
		try {
			// Runs after super, which has already set up the view whose screen-state receiver is
			// unregistered here.
			final Method method = MoPubView.class.getDeclaredMethod("unregisterScreenStateBroadcastReceiver");
			method.setAccessible(true);
			method.invoke(this);
		} catch (final SecurityException e) {
			throw new RuntimeException("ERROR:", e);
		} catch (final NoSuchMethodException e) {
			throw new RuntimeException("ERROR:", e);
		} catch (final IllegalAccessException e) {
			throw new RuntimeException("ERROR:", e);
		} catch (final IllegalArgumentException e) {
			throw new RuntimeException("ERROR:", e);
		} catch (final InvocationTargetException e) {
			throw new RuntimeException("ERROR:", e);
		}
		
	}

	@Override
	protected void loadCustomEvent(Map<String, String> paramsMap) {
		
		// This is the same case-insensitive start-of-name check as the interstitial view; a match
		// is logged and failed with ADAPTER_NOT_FOUND without calling super.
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
				Log.d("MoPub", "Postitial does not currently support this network");
				loadFailUrl(MoPubErrorCode.ADAPTER_NOT_FOUND);
				return;
			}
		}
		
		super.loadCustomEvent(paramsMap);
	}

	/**
	 * super is not called, so MoPubView's own handling is replaced by the reflective steps below.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		
		try {
			final Field visibilityField = MoPubView.class.getDeclaredField("mScreenVisibility");
			visibilityField.setAccessible(true);
			int screenVisibility = (Integer)visibilityField.get(this);
			// The field is updated and setAdVisibility is called with the new value only when
			// hasScreenVisibilityChanged reports a change between the stored and new visibility.
			if(com.mopub.common.util.Visibility.hasScreenVisibilityChanged(screenVisibility, visibility)){
				visibilityField.set(this, visibility);

				final Method method = MoPubView.class.getDeclaredMethod("setAdVisibility", int.class);
				method.setAccessible(true);
				method.invoke(this, visibility);
			
			}
		} catch (final SecurityException e) {
			throw new RuntimeException("ERROR:", e);
		} catch (final NoSuchMethodException e) {
			throw new RuntimeException("ERROR:", e);
		} catch (final IllegalAccessException e) {
			throw new RuntimeException("ERROR:", e);
		} catch (final IllegalArgumentException e) {
			throw new RuntimeException("ERROR:", e);
		} catch (final InvocationTargetException e) {
			throw new RuntimeException("ERROR:", e);
		} catch (final NoSuchFieldException e) {
			throw new RuntimeException("ERROR:", e);
		}
		
	}

}
