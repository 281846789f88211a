/*
 * Carries the cursor state for one encoding pass: the source char range, the output array with its
 * write position, and the flush flag that the encoder reads when it finishes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encoding;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

public class EncodingBuffer {
	public char chars[];
	public byte bytes[];
	public int charIndex;
	public int charEnd;
	public int byteIndex;
	public boolean flush;

	public EncodingBuffer(char chars[], int charStart, int charCount, byte bytes[], int byteIndex, boolean flush)
	{
		this.chars = chars;
		this.bytes = bytes;
		charIndex = charStart;
		// charEnd is exclusive; charStart 2 with charCount 3 gives charEnd 5.
		charEnd = charStart + charCount;
		this.byteIndex = byteIndex;
		this.flush = flush;
	}

	public void writeByte(byte value) {
		// The limit is the array length, so bytes written earlier in the pass stay in the array
		// when this throws.
		if (byteIndex >= bytes.length) {
			throw new ArgumentException2("Insufficient Space", "bytes");
		}

		bytes[byteIndex++] = value;
	}
}
