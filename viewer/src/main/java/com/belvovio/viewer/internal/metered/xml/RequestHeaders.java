/*
 * Holds the User-Agent value that ApiClient.execute sends on every request, plus two public static
 * flags.
 */
package com.belvovio.viewer.internal.metered.xml;

/**
 * Request header.
 */
class RequestHeaders {

	private static String userAgent = StringDecoder.decode(new byte[]{});

	public static boolean loggingEnabled = false;
	public static boolean traceEnabled = false;

	public static String getUserAgent() {
		return userAgent;
	}	
}
