/*
 * Packs bits into a byte array from the most significant bit down. setCurrentBit marks the bit
 * under the mask, advance moves the mask, and after the lowest bit the byte is stored and the next
 * index begins. flush stores a partial byte: bits 1, 0, 1 followed by flush store 0xA0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

public class BitWriter {

    private final byte[] buffer;
    private int position;
    private int currentByte;
    private int bitMask;

    public BitWriter(byte[] data) {
        this.buffer = data;
        this.reset();
    }

    public void setCurrentBit() {
        // Call at most once per bit: the mask is added, not ORed, so a second call carries into
        // higher bits.
        this.currentByte += (byte) bitMask & 0xFF;
    }

    public void advance() {
        if (isMaskExhausted()) {
            store();
            seek(position + 1);
        } else {
            bitMask >>= 1;
        }
    }

    public void flush() {
        if (bitMask != 0x80 && position < buffer.length) {
            store();
        }
    }

    private void reset() {
        bitMask = 0x80;
        currentByte = 0;
    }

    private void store() {
        buffer[position] = (byte) currentByte;
    }

    public int getPosition() {
        return position;
    }

    public void seek(int newPosition) {
        flush();
        reset();
        position = newPosition;
    }

    private boolean isMaskExhausted() {
        return bitMask == 0x01;
    }
}
