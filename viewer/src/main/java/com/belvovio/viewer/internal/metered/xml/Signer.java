/*
 * The signing contract ApiClient uses for outgoing requests and for checking GET responses.
 */
package com.belvovio.viewer.internal.metered.xml;

import java.util.Map;

interface Signer {
	
	public void appendSignature(StringBuilder url, Map<String, String> headers);
	
	public String sign(byte[] toSign);
}
