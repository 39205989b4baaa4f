package com.WelreNex.mopub.sdk;

/**
 * Looks up the address of a path on the event server, whose base address is the system property
 * server.exitad; null while it is unset.
 */
public final class ServerAddress extends LookupFunction {
	@Override
	public final Object apply(Object path) {
		final String server = System.getProperty("server.exitad");
		// No separator is added: "/events" is appended to the base exactly as it stands.
		return (server == null) ? null : server + path;
	}
}
