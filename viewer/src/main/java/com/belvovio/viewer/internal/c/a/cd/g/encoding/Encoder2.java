/*
 * Contract shared by the text encoders: count the bytes, encode into a caller array with a flush
 * flag, and clear the state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encoding;

public interface Encoder2 {
	int encode(char[] chars, int charStart, int charCount, boolean flush);

	int encodeInto(char[] chars, int charStart, int charCount, byte[] bytes, int byteStart, boolean flush);

	void reset();
}
