/*
 * Mutable cursor shared by one encode call: encoders read chars from charIndex up to the exclusive
 * charLimit and append bytes at byteIndex.
 */
package com.belvovio.viewer.internal.text.encoding.unicode;

import com.belvovio.viewer.internal.compat.net.system.errors.argument.ArgumentException2;

public class EncodeState {
    public char[] chars;
    public byte[] bytes;
    public int charIndex, charLimit, byteIndex;
    public boolean flushing;

    public EncodeState(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        this.chars = chars;
        this.bytes = bytes;

        this.charIndex = charIndex;
        this.charLimit = charIndex + charCount;

        this.byteIndex = byteIndex;

        flushing = flush;
    }

    public void writeByte(byte b) {
        // Checks against the whole array, not a caller limit; on failure the bytes already written
        // stay written.
        if (byteIndex >= bytes.length)
            throw new ArgumentException2("Insufficient Space", "bytes");

        bytes[byteIndex++] = b;
    }
}
