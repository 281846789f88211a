/*
 * Adapts a Stream to BitSource one whole byte at a time: each read pulls the next byte into
 * element 0 of the caller's array, and reset and skipBits map straight onto stream seeks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ByteReader implements BitSource {
    private Stream stream;

    public ByteReader(Stream stream) {
        this.stream = stream;
    }

    @Override
    public void readBit(byte[] result) {
        result[0] = (byte) stream.readByte();
    }

    @Override
    public void readBitAsInt(int[] result) {
        // The mask keeps the low 16 bits, so a -1 from readByte comes out as 65535 rather than a
        // negative value.
        result[0] = stream.readByte() & 0xFFFF;
    }

    @Override
    public void readRemainingBits(byte[] result, int[] remainingBitsQuantity) {
        result[0] = (byte) stream.readByte();
        remainingBitsQuantity[0] = 7;
    }

    @Override
    public boolean canRead() {
        if (stream != null)
            return stream.canRead();
        return false;
    }

    @Override
    public boolean canSeek() {
        return stream.canSeek();
    }

    @Override
    public void reset() {
        // Origin 0 seeks from the beginning, as in PagedMemoryStream.seek.
        stream.seek(0L, 0);
    }

    @Override
    public void skipBits(int bits) {
        // Origin 1 moves relative to the current position by the given count.
        stream.seek(bits, 1);
    }

    @Override
    public void dispose() {
        stream.close();
        // Clearing the field makes canRead report false after disposal.
        stream = null;
    }
}
