/*
 * Joins integers with a separator by delegating to ListJoiner, for example [7,8] with "-" gives
 * 7-8.
 */
package com.WelreNex.mopub.sdk;

import java.util.List;

/**
 * String helpers; join is ListJoiner's.
 */
public final class StringUtils {
	private StringUtils() {
	}

	public static String join(List<Integer> items, String separator) {
		return ListJoiner.join(items, separator);
	}
}
