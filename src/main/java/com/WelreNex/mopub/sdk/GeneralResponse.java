package com.WelreNex.mopub.sdk;

public abstract class GeneralResponse {
	public final String identifier;

	/**
	 * Rejects null before setting the identifier, checked in the order status, identifier, message;
	 * only the identifier is stored.
	 */
	protected GeneralResponse(String status, String message, String identifier) {
		if (status == null) {
			throw new NullPointerException(
					"<GeneralResponse><1>, S cannot be null");
		} else if (identifier == null) {
			throw new NullPointerException(
					"<GeneralResponse><2>, I cannot be null");
		} else if (message == null) {
			throw new NullPointerException(
					"<GeneralResponse><3>, M cannot be null");
		}

		this.identifier = identifier;
	}
}
