/*
 * A callback that ignores its task argument and its input and always returns null.
 */
package com.WelreNex.mopub.sdk;

final class PostitialNullCallback implements ResultCallback {

	PostitialNullCallback(final PostitialShowTask task) {
	}

	@Override
	public final Object apply(final Object result) {
		return null;
	}

}
