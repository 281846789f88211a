/*
 * Mutable cursor for one decode call: decoders read bytes from byteIndex up to byteLimit and write
 * chars at charIndex, advancing both in place.
 */
package com.belvovio.viewer.internal.decoding;

public class DecodeState {
    public byte[] bytes;
    public char[] chars;
    public int byteIndex;
    public int byteLimit;
    public int charIndex;
    public boolean flush;

    public DecodeState(byte[] bytes, int byteIndex, int byteCount,
                       char[] chars, int charIndex,
                       boolean flush) {
        this.bytes = bytes;
        this.chars = chars;
        this.byteIndex = byteIndex;
        // Exclusive end of the input range.
        this.byteLimit = byteIndex + byteCount;
        this.charIndex = charIndex;

        this.flush = flush;
    }

    public boolean hasRemaining() {
        return byteIndex < bytes.length;
    }

    public boolean hasAtLeast(int unitLength) {
        return byteIndex <= bytes.length - unitLength;
    }


    /**
     * Checked write; throws ArgumentException2 rather than growing chars when it is full.
     */
    public void appendChar(char c) {
        if (charIndex >= chars.length) {
            throw new com.belvovio.viewer.internal.shared.common.runtime.errors.arguments.ArgumentException2("Insufficient Space", "chars");
        }
        chars[charIndex++] = c;
    }
}
