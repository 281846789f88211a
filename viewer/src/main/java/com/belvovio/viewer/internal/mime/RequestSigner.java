/*
 * Contract for signing: `signRequest` amends a URL or fills headers, and `signBytes` returns a
 * signature string.
 */
package com.belvovio.viewer.internal.mime;

import java.util.Map;

interface RequestSigner {
	public void signRequest(StringBuilder url, Map<String,String> headers);
	public String signBytes(byte[] array);
}
