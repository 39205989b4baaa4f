package com.WelreNex.mopub.sdk;

/**
 * Sends a request to the event server and gives its reply.
 */
public interface EventTransport {
	/**
	 * In the HTTP transport, ServerErrorException means a 5xx, network or reply failure, and
	 * RequestException means a refused or unbuildable request.
	 */
	GeneralResponse send(EventBatchRequest request) throws RequestException, ServerErrorException;
}
