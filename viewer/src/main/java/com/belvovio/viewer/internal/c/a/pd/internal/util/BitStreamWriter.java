/*
 * Packs bits most-significant first into a caller-supplied byte array. mask marks the current bit
 * within currentByte and position is the byte index being filled; writeOneBit sets the current bit
 * and advanceBit moves the cursor, so a zero bit needs only advanceBit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

public class BitStreamWriter {
    private int position;
    private int mask;
    private int currentByte;
    private byte[] buffer;

    public BitStreamWriter(byte[] buffer) {
        this.buffer = buffer;
        reset();
    }

    private void reset() {
        this.mask = 0x80;
        this.currentByte = 0;
    }

    public void writeOneBit() {
        // The cast binds before & 0xFF, so mask 0x80 becomes -128 and then 128, adding exactly the
        // current bit.
        currentByte += (byte) mask & 0xFF;
    }

    public void advanceBit() {
        // On the lowest bit the byte is stored and setPosition begins the next byte at mask 0x80;
        // setting bits 1 and 3 and then advancing eight times stores 0xA0.
        if (isLastBit()) {
            storeByte();
            setPosition(getPosition() + 1);
        } else {
            mask >>= 1;
        }
    }

    private boolean isLastBit() {
        return mask == 1;
    }

    private void storeByte() {
        buffer[getPosition()] = (byte)currentByte;
    }

    public void flushByte() {
        // Stores a partial byte only after advanceBit has moved the mask and while position is
        // still inside the buffer.
        if(mask != 0x80 && position < buffer.length) {
            storeByte();
        }
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Flushes the pending partial byte at the old position before jumping, then clears the bit
     * state.
     */
    public void setPosition(int value) {
        flushByte();
        reset();
        this.position = value;
    }
}
