package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils;

/**
 * Packs bits into output most significant first; mask walks from 128 down to 1.
 */
public class BitPacker {

    private int mask;
    private int index;
    private int currentByte;

    private final byte[] output;

    public BitPacker(byte[] output) {
        this.output = output;
        resetState();
    }

    //Marks current bit in the byte as active (bit = 1)
    public void accumulateBit() {
        // Adds the mask rather than OR-ing it in, so marking the same bit twice corrupts the byte.
        currentByte += (byte) mask & 0xff;
    }

    //Moves to a next bit in a current byte.
    public void nextBit() {
        if (isByteComplete()) {
            storeByte();
            setPosition(index + 1);
        } else {
            mask = mask >> 1;
        }
    }

    //Saves the current byte to the output array.
    public void flushByte() {
        // Call after the last nextBit so a partial byte reaches the output.
        if (mask == 128 || index >= this.output.length)
            return;

        storeByte();
    }

    private void resetState() {
        mask = 128;
        currentByte = 0;
    }

    private void storeByte() {
        this.output[index] = (byte) currentByte;
    }

    public int getPosition() {
        return index;
    }

    //Sets new current position in an output array. This method can be used
    //to resume bit packing with the data that were previously saved.
    public void setPosition(int index) {
        flushByte();
        resetState();
        this.index = index;
    }

    private boolean isByteComplete() {
        return mask == 1;
    }
}
