/*
 * Packs bits into a byte array from the most significant bit down. accumulate sets the current
 * bit, advance moves to the next bit and stores the byte after its eighth bit, and flushIfPending
 * writes a partly filled byte. Bits 1, 0 and 1 followed by a flush store 160 at the current
 * position.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

public class BitWriter {
    private byte[] buffer;
    private int mask;
    private int position;
    private int current;

    public BitWriter(byte[] buffer) {
        this.buffer = buffer;
        reset();
    }

    public void accumulate() {
        // For mask 128 the byte cast gives -128, and masking with 0xFF restores 128.
        current += (byte) mask & 0xFF;
    }

    public void advance() {
        if (isLastBit()) {
            store();

            // advance to next buffer position
            setPosition(getPosition() + 1);
        } else {
            // shift mask right to set next bit
            mask >>= 1;
        }
    }

    public void flushIfPending() {
        // if current byte is not finished - finish it
        if (mask != 128 && position < buffer.length) {
            store();
        }
    }

    private void reset() {
        mask = 128;
        current = 0;
    }

    private void store() {
        buffer[getPosition()] = (byte) current;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        flushIfPending();
        reset();
        position = value;
    }

    private boolean isLastBit() {
        return mask == 1;
    }
}
