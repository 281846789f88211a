/*
 * Reads a Stream as a sequence of 4-bit values, high nibble first. bitIndex is the cursor within
 * currentByte: 1 selects the high nibble, 0 the low one, and -1 means the next byte must be
 * fetched. readBit, readBitAsInt, skipBits and reset all share that cursor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class NibbleReader implements BitSource {
    private Stream stream;
    /**
     * Starting at -1 makes the first read fetch a byte.
     */
    private int bitIndex = -1;
    private byte currentByte;

    public NibbleReader(Stream stream) {
        this.stream = stream;
    }

    @Override
    public void readBit(byte[] result) {
        if (bitIndex < 0) {
            currentByte = (byte) stream.readByte();
            bitIndex = 1;
        }
        // For byte 0xA7 with bitIndex 1 the mask is 0xF0 and the shift 4, giving 0xA; the next
        // call with bitIndex 0 uses mask 0x0F and yields 0x7.
        result[0] = (byte) ((currentByte & 0xFF & (0xF << (4 * bitIndex))) >> (4 * bitIndex));
        bitIndex--;
    }

    @Override
    public void readBitAsInt(int[] result) {
        if (bitIndex < 0) {
            currentByte = (byte) stream.readByte();
            bitIndex = 1;
        }
        result[0] = (currentByte & 0xFF & (0xF << (4 * bitIndex))) >> (4 * bitIndex);
        bitIndex--;
    }

    @Override
    public void readRemainingBits(byte[] result, int[] remainingBitsQuantity) {
        // Reads a whole byte directly from the stream and leaves the nibble cursor untouched.
        result[0] = (byte) stream.readByte();
        remainingBitsQuantity[0] = 7;
    }

    @Override
    public boolean canSeek() {
        return stream.canSeek();
    }

    @Override
    public void reset() {
        stream.seek(0L, 0);
        // Clearing the cursor makes the next read fetch a fresh byte from the rewound stream.
        bitIndex = -1;
    }

    @Override
    public void skipBits(int bits) {
        // The count is in nibbles, two per byte. Example: bitIndex 0 and bits 4 give remaining 3,
        // skip 1 byte, then 1 nibble left, so a byte is read and bitIndex becomes 0, leaving its
        // low nibble to be read next. With bits 1 and bitIndex 1 only the cursor moves.
        if (bits - 1 <= bitIndex)
            bitIndex -= bits;
        else {
            int remaining = bits - (bitIndex + 1);
            long skipBytes = remaining / 2;
            stream.seek(skipBytes, 1);
            int remainingBits = (int) (remaining - skipBytes * 2);
            if (remainingBits > 0) {
                currentByte = (byte) stream.readByte();
                // If no nibble is left over, bitIndex stays as it was after the seek.
                bitIndex = 1 - remainingBits;
            }
        }
    }

    @Override
    public boolean canRead() {
        if (stream != null)
            return stream.canRead();
        return false;
    }

    @Override
    public void dispose() {
        stream.close();
        stream = null;
    }
}
