/*
 * Byte-to-char decoding contract: read overloads return char counts, getMaxCharCount sizes output
 * arrays, and reset clears state.
 */
package com.belvovio.viewer.internal.text.decoding;

public interface Decoder {

    int read(byte[] bytes, int byteIndex, int byteCount);

    int read(byte[] bytes, int byteIndex, int byteCount, boolean flush);

    int read(final byte[] bytes, final int byteIndex, final int byteCount, final char[] chars, final int charIndex, boolean flush);

    int getMaxCharCount(int byteCount);

    void reset();
}
