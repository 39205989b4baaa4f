package com.WelreNex.mopub.sdk;

public abstract class GeneralResponse {
	public final String identifier;

	/**
	 * Rejects null before setting the identifier, checked in the order primary, asked, message;
	 * only asked is stored.
	 */
	protected GeneralResponse(String primary, String message, String asked) {
		if (primary == null) {
			throw new NullPointerException(
					"<GeneralResponse><1>, S cannot be null");
		} else if (asked == null) {
			throw new NullPointerException(
					"<GeneralResponse><2>, I cannot be null");
		} else if (message == null) {
			throw new NullPointerException(
					"<GeneralResponse><3>, M cannot be null");
		}

		this.identifier = asked;
	}
}
