package com.belvovio.viewer.internal.c.a.ps.internal.common;

/**
 * Writes bits to buffer sequentially.
 *
 */
public class BitWriter {
    private final byte[] buffer;

    private int mask;
    private int index;
    private int current;

    /**
     * Creates and initializes writer.
     */
    public BitWriter(byte[] buffer) {
        this.buffer = buffer;
        reset();
    }

    /**
     * Adds data to current byte.
     */
    public void accumulate() {
        // The cast and mask turn the 128 mask into +128. Calling this twice for one bit adds the
        // mask twice and carries into the next bit.
        current += (byte) mask & 0xFF;
    }

    /**
     * Moves to the next bit.
     */
    public void advance() {
        // Bits fill from the most significant end. After the lowest bit, the byte is stored and
        // writing moves to the next index.
        if (isLastBit()) {
            store();
            seek(index + 1);
        } else {
            mask >>= 1;
        }
    }

    /**
     * Flushes the current byte.
     */
    public void flush() {
        // This writes only when at least one bit position has been passed. It writes the whole
        // byte, so bits not yet reached become 0.
        if (mask != 128 && index < buffer.length) {
            store();
        }
    }

    /**
     * Clears data in current byte.
     */
    private void reset() {
        // Bits fill from the most significant end, so the mask starts at 128.
        mask = 128;
        current = 0;
    }

    /**
     * Stores generated data to current position.
     */
    private void store() {
        buffer[index] = (byte) current;
    }

    /**
     * Returns current position.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets current position.
     *
     * @param offset is the new position.
     */
    public void seek(int offset) {
        // Any partial byte is stored at the old index before the position and accumulator change.
        flush();
        reset();
        index = offset;
    }

    /**
     * Returns true if last bit position reached.
     */
    private boolean isLastBit() {
        return mask == 1;
    }
}
