package com.belvovio.viewer.internal.text.support;

/**
 * Helper class for building bit-flags.
 */
public class BitPacker {

    /**
     * Current address
     */
    private int index;

    /**
     * Bit mask: 10000000
     */
    private int mask;

    /**
     * Current value
     */
    private int accumulator;

    /**
     * Target buffer
     */
    private byte[] buffer;

    /**
     * Creates a packer writing into the given buffer
     *
     * @param buffer Buffer
     */
    public BitPacker(byte[] buffer) {
        this.buffer = buffer;
        this.resetState();
    }

    /**
     * Adds current bit of the mask to accumulator
     */
    public final void addCurrentBit() {
        // Add each bit at most once. Adding the same bit twice would carry into the next higher
        // bit.
        accumulator += (byte) mask & 0xFF;
    }

    /**
     * Shifts bit mask, storing the byte and moving to the next address after the last bit
     */
    public final void nextBit() {
        // The mask walks 0x80 down to 1, which is eight bits per byte. Example: bits 1,0,1
        // followed by flush store 0xA0. There is no bounds check here, so an index past the buffer
        // end throws.
        if (isLastBit()) {
            storeByte();
            setIndex(getIndex() + 1);
        } else {
            mask >>= 1;
        }
    }

    /**
     * Flushes data to buffer
     */
    public final void flush() {
        // Only writes when the mask has moved since the last reset, and only while the index is
        // inside the buffer. The whole byte is overwritten, not OR-ed with the existing value.
        if (mask != 0x80 && index < buffer.length)
            storeByte();
    }

    /**
     * Resets state
     */
    private void resetState() {
        mask = 0x80;
        accumulator = 0;
    }

    /**
     * Stores accumulator value to buffer
     */
    private void storeByte() {
        buffer[getIndex()] = (byte) accumulator;
    }

    /**
     * Gets address
     *
     * @return Address
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Sets address
     *
     * @param value The value.
     */
    public final void setIndex(int value) {
        // Pending bits go to the old address first. The new address then starts at mask 0x80 with
        // an empty accumulator.
        flush();
        resetState();
        index = value;
    }

    /**
     * Checks if current mask bit is last
     *
     * @return True if last
     */
    private boolean isLastBit() {
        return (mask == 1);
    }
}
