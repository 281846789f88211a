/*
 * Contract for turning byte ranges into chars, with a flush flag for held-back input, buffer
 * sizing and state reset.
 */
package com.belvovio.viewer.internal.decoding;

public interface Decoder {

    int decode(byte[] bytes, int byteIndex, int byteCount);

    int decode(byte[] bytes, int byteIndex, int byteCount, boolean flush);

    int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars,
               int charIndex, boolean flush);

    int getMaxCharCount(int byteCount);

    void reset();
}
