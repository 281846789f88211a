package com.belvovio.viewer.internal.text.decoding;

import com.belvovio.viewer.internal.core.ported.lib.system.exceptions.ArgumentException;

/**
 * Buffer for decoding.
 */
public class DecodeBuffer {
    public byte[] bytes;

    public char[] chars;

    public int pos;

    /**
     * Exclusive limit of the bytes to decode, computed as pos + count. For example, pos 3 and
     * count 5 give end 8.
     */
    public int end;

    /**
     * Index of the next free slot in chars. It starts at the caller's charIndex.
     */
    public int charPos;

    public boolean flush;

    public DecodeBuffer(byte[] bytes, int pos, int count, char[] chars, int charPos, boolean flush) {

        this.bytes = bytes;
        this.chars = chars;
        this.pos = pos;
        this.end = pos + count;
        this.charPos = charPos;
        this.flush = flush;
    }

    /**
     * Gets a value indicating whether this buffer has remaining bytes to decode.
     *
     * @return if set to {@code true} buffer has remaining bytes.
     */
    public boolean hasRemaining() {
        return this.pos < this.end;
    }

    /**
     * Gets a value indicating whether next {@code num} bytes can be read from the buffer.
     *
     * @param num Number of bytes to check.
     * @return if set to {@code true} next {@code num} bytes can be read.
     */
    public boolean canRead(int num) {
        return this.pos <= this.end - num;
    }

    public void append(char c) {
        // Throws ArgumentException instead of letting the array store fail with an index error.
        if (this.charPos >= this.chars.length) {
            throw new ArgumentException("Insufficient Space", "chars");
        }
        this.chars[this.charPos++] = c;
    }
}
