/*
 * Contract for encoding resource bytes as a string and appending resource entries to a buffer.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Map;

interface DataUriEncoder
{
	void append(StringBuilder buffer, Map<String, String> resources);
	
	String encode(byte[] resource);
}
