/*
 * Packs bits most-significant first into a caller-supplied array: mask marks the current bit of
 * the byte at index, addCurrentBit adds it to accumulator, and nextBit stores the byte after its
 * eighth bit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

public class BitPacker {

    private byte[] buffer;
    private int index;
    private int mask;
    private int accumulator;

    public BitPacker(byte[] buffer) {
        this.buffer = buffer;
        reset();
    }

    public void addCurrentBit() {
        accumulator += (byte) mask & 0xFF;
    }

    public void nextBit() {
        if (isLastBit()) {
            storeByte();
            seek(getIndex() + 1);
        } else {
            mask >>= 1;
        }
    }

    public void flush() {
        // Adding a bit, stepping twice and adding again leaves mask 0x20 and accumulator 0xA0,
        // which is stored; a mask still at 0x80 means no step was taken and nothing is stored.
        if (mask != 0x80 && index < buffer.length) {
            storeByte();
        }
    }

    private void reset() {
        mask = 0x80;
        accumulator = 0;
    }

    private void storeByte() {
        buffer[getIndex()] = (byte) accumulator;
    }

    public int getIndex() {
        return index;
    }

    public void seek(int index) {
        flush();
        reset();
        this.index = index;
    }

    private boolean isLastBit() {
        return mask == 1;
    }
}
