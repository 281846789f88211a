/*
 * Contract shared by the encoders: count bytes, encode with an optional flush, and clear pending
 * state.
 */
package com.belvovio.viewer.internal.text.encoding.unicode;

public interface Encoder2 {
    int getByteCount(char[] chars, int index, int count, boolean flush);

    int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush);

    void reset();
}
