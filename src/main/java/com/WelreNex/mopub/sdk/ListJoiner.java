package com.WelreNex.mopub.sdk;

import java.util.List;

/**
 * Joins the items of a list with a separator, for example [3,1,2] and "," give 3,1,2.
 */
public final class ListJoiner {
	private ListJoiner() {
	}

	public static String join(List items, String separator) {
		final StringBuilder joined = new StringBuilder();
		for (final Object item : items) {
			// An empty list gives "". A leading item that prints empty adds no separator: ["",
			// "a"] gives a.
			if (joined.length() > 0) {
				joined.append(separator);
			}
			joined.append(item);
		}
		return joined.toString();
	}
}
