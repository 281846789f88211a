package com.belvovio.viewer.internal.text.decoding;

import com.belvovio.viewer.internal.core.ported.lib.system.text.Encoding;

/**
 * Base class for UTF decoders.
 */
public abstract class AbstractUnicodeDecoder extends AbstractDecoder {
    /**
     * Specifies endianness of the encoding.
     */
    protected boolean bigEndian;

    protected AbstractUnicodeDecoder(boolean isBigEndian, Encoding encoding) {
        super(encoding);
        this.bigEndian = isBigEndian;
    }

    @Override
    protected void decodeChunk(DecodeBuffer buffer) {
        // A trailing fragment shorter than one unit goes to flushChunk. It keeps or falls back
        // those bytes and ends the read loop.
        if (!this.hasFullUnit(buffer)) {
            this.flushChunk(buffer);
        } else {
            // readUnit advances pos before emit runs, so emit finds the unit's bytes just before
            // pos.
            this.emit(buffer, this.combine(this.readUnit(buffer)));
        }
    }

    /**
     * Returns a value indicating whether the buffer contains a full code unit.
     *
     * @param buffer Buffer which includes decoded byte and char data.
     * @return {@code true} if the buffer contain the code unit; otherwise, {@code false}.
     */
    protected abstract boolean hasFullUnit(DecodeBuffer buffer);

    /**
     * Reads the bytes of the next code unit and advances the position.
     *
     * @param buffer Buffer which includes decoded byte and char data.
     * @return Unsigned bytes of the code unit.
     */
    protected abstract int[] readUnit(DecodeBuffer buffer);

    /**
     * Combines parts of the character in one to compare.
     *
     * @param bytes Unsigned bytes of the code unit.
     * @return Character or code point depending on an implementation.
     */
    protected abstract int combine(int[] bytes);

    /**
     * Writes to the buffer a character or characters of the specified value depending on the implementation.
     *
     * @param buffer Buffer to append data.
     * @param value  Value to write.
     */
    protected abstract void emit(DecodeBuffer buffer, int value);
}
