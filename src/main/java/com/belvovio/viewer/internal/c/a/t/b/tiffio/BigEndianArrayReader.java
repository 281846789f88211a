package com.belvovio.viewer.internal.c.a.t.b.tiffio;

import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;

/**
 * The factory picks this variant for "MM" byte order. Each method decodes whole elements only.
 */
public final class BigEndianArrayReader extends ArrayReader {
    public BigEndianArrayReader(byte[] data, int offset, int count) {
        super(data, offset, count);
    }

    public BigEndianArrayReader(OffsetStream stream) {
        super(stream);
    }

    /**
     * Reads data from bytes array to double array.
     *
     * @param data Raw data.
     * @return Result double array.
     */
    @Override
    protected double[] readDoubles(byte[] data) {
        // Trailing bytes that do not fill a whole element are dropped: 12 bytes give one double,
        // with 4 bytes ignored. Fewer than 8 bytes give an empty array.
        double[] doubles = new double[data.length / 8];

        for (int i = 0; i < data.length / 8; i++) {
            doubles[i] = ByteConverter2.readDouble(data, i * 8);
        }

        return doubles;
    }

    /**
     * Reads data from bytes array to float array.
     *
     * @param data Raw data.
     * @return Result float array.
     */
    @Override
    protected float[] readFloats(byte[] data) {
        float[] floats = new float[data.length / 4];

        for (int i = 0; i < data.length / 4; i++) {
            floats[i] = ByteConverter2.readFloat(data, i * 4);
        }

        return floats;
    }

    /**
     * Reads data from bytes array to int array.
     *
     * @param data Raw data.
     * @return Result int array.
     */
    @Override
    protected int[] readInts(byte[] data) {
        int[] ints = new int[data.length / 4];

        for (int i = 0; i < data.length / 4; i++) {
            ints[i] = ByteConverter2.readInt(data, i * 4);
        }

        return ints;
    }

    /**
     * Reads data from bytes array to short array.
     *
     * @param data Raw data.
     * @return Result short array.
     */
    @Override
    protected short[] readShorts(byte[] data) {
        short[] shorts = new short[data.length / 2];

        for (int i = 0; i < data.length / 2; i++) {
            shorts[i] = ByteConverter2.readShort(data, i * 2);
        }

        return shorts;
    }

    /**
     * Reads data from bytes array to uint array.
     *
     * @param data Raw data.
     * @return Result uint array.
     */
    @Override
    protected long[] readUnsignedInts(byte[] data) {
        long[] longs = new long[data.length / 4];

        for (int i = 0; i < data.length / 4; i++) {
            // The mask widens the signed result to its unsigned value: bytes FF FF FF FF read as
            // -1 become 4294967295.
            longs[i] = ((long) ByteConverter2.readInt(data, i * 4)) & 0xFFFFFFFFL;
        }

        return longs;
    }

    /**
     * Reads data from bytes array to ushort array.
     *
     * @param data Raw data.
     * @return Result ushort array.
     */
    @Override
    protected int[] readUnsignedShorts(byte[] data) {
        int[] ints = new int[data.length / 2];

        for (int i = 0; i < data.length / 2; i++) {
            // The same widening applies to 16 bits: -1 becomes 65535, so each int holds 0 to
            // 65535.
            ints[i] = ((int) ByteConverter2.readShort(data, i * 2)) & 0xFFFF;
        }

        return ints;
    }
}
