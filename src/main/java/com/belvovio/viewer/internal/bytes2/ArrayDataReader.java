/*
 * Turns a raw byte array into typed primitive arrays, reading each element through BigEndianCodec
 * at a fixed stride; the ByteReader superclass is built from either a byte slice or a
 * SubRangeStream and calls these decode overrides.
 */
package com.belvovio.viewer.internal.bytes2;

import com.belvovio.viewer.internal.imaging.raster3.BigEndianCodec;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;

/**
 * Decodes byte data into arrays of primitive values.
 */
public final class ArrayDataReader extends ByteReader {
    public ArrayDataReader(byte[] bytes, int offset, int length) {
        super(bytes, offset, length);
    }

    public ArrayDataReader(SubRangeStream dataStream) {
        super(dataStream);
    }

    @Override
    protected double[] decodeDoubles(byte[] data) {
        // Integer division drops any trailing partial element: 10 bytes give one double, and the
        // last 2 bytes are ignored.
        double[] values = new double[data.length / 8];
        for (int i = 0; i < data.length / 8; i++) {
            values[i] = BigEndianCodec.readDouble(data, i * 8);
        }
        return values;
    }

    @Override
    protected float[] decodeFloats(byte[] data) {
        float[] values = new float[data.length / 4];
        for (int i = 0; i < data.length / 4; i++) {
            values[i] = BigEndianCodec.readFloat(data, i * 4);
        }
        return values;
    }

    @Override
    protected int[] decodeInts(byte[] data) {
        int[] values = new int[data.length / 4];
        for (int i = 0; i < data.length / 4; i++) {
            values[i] = BigEndianCodec.readInt(data, i * 4);
        }
        return values;
    }

    @Override
    protected short[] decodeShorts(byte[] data) {
        short[] values = new short[data.length / 2];
        for (int i = 0; i < data.length / 2; i++) {
            values[i] = BigEndianCodec.readShort(data, i * 2);
        }
        return values;
    }

    @Override
    protected long[] decodeLongs(byte[] data) {
        // Longs here are 4-byte unsigned ints widened to long, so the stride is 4, not 8.
        long[] values = new long[data.length / 4];
        for (int i = 0; i < data.length / 4; i++) {
            // Masking with 0xFFFFFFFFL stops sign extension: bytes FF FF FF FF read as int -1
            // become 4294967295.
            long uint = BigEndianCodec.readInt(data, i * 4) & 0xFFFFFFFFL;
            values[i] = uint;
        }
        return values;
    }

    @Override
    protected int[] decodeUShorts(byte[] data) {
        int[] values = new int[data.length / 2];
        for (int i = 0; i < data.length / 2; i++) {
            // The same masking for 16 bits turns a short of -1 into 65535, so every result lies in
            // 0..65535.
            int uint = BigEndianCodec.readShort(data, i * 2) & 0xFFFF;
            values[i] = uint;
        }
        return values;
    }
}
