/*
 * Converts density-independent pixels to whole pixels for a display's metrics; toPixels is only a
 * second name for dipToPixels.
 */
package com.WelreNex.mopub.sdk;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels for the given resources.
 */
public final class DimensionUtil {
	private DimensionUtil() {
	}

	public static int dipToPixels(Resources resources, int dips) {
		// applyDimension scales the dips by the display density and Math.round takes the nearest
		// int, for example 3 dips at density 1.5 give 4.5, rounded to 5.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, resources.getDisplayMetrics()));
	}

	public static int toPixels(Resources resources, int dips) {
		return dipToPixels(resources, dips);
	}
}
