package com.belvovio.viewer.internal.c.a.t.b.tiffio;

import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;

/**
 * Provides methods to write data arrays to resource.
 */
public final class BigEndianArrayWriter extends ArrayWriter {

    /**
     * Creates an instance of ArrayWriter.
     *
     * @param stream Target write stream.
     */
    public BigEndianArrayWriter(OffsetStream stream) {
        super(stream);
    }

    /**
     * Writes int array to bytes array.
     *
     * @param values int array.
     * @param result Result bytes array.
     */
    @Override
    protected void writeInts(int[] values, byte[] result) {
        // result must hold at least values.length * 4 bytes, e.g. 3 ints need 12. An empty values
        // array writes nothing.
        for (int i = 0; i < values.length; i++) {
            ByteConverter2.writeInt(values[i], result, i * 4);
        }
    }

    /**
     * Writes uint array to bytes array.
     *
     * @param values uint array.
     * @param result Result bytes array.
     */
    @Override
    protected void writeLongs(long[] values, byte[] result) {
        for (int i = 0; i < values.length; i++) {
            ByteConverter2.writeLong(values[i], result, i * 4);
        }
    }

    /**
     * Writes short array to bytes array.
     *
     * @param values short array.
     * @param result Result bytes array.
     */
    @Override
    protected void writeShorts(short[] values, byte[] result) {
        // result needs at least values.length * 2 bytes.
        for (int i = 0; i < values.length; i++) {
            ByteConverter2.writeShort(values[i], result, i * 2);
        }
    }

    /**
     * Writes ushort array to bytes array.
     *
     * @param values ushort array.
     * @param result Result bytes array.
     */
    @Override
    protected void writeUnsignedShorts(int[] values, byte[] result) {
        for (int i = 0; i < values.length; i++) {
            // Unsigned shorts arrive as int because Java has no unsigned short; each value from 0
            // to 65535 takes 2 bytes at i * 2.
            ByteConverter2.writeUnsignedShort(values[i], result, i * 2);
        }
    }

    /**
     * Writes float array to bytes array.
     *
     * @param values float array.
     * @param result Result bytes array.
     */
    @Override
    protected void writeFloats(float[] values, byte[] result) {
        for (int i = 0; i < values.length; i++) {
            ByteConverter2.writeFloat(values[i], result, i * 4);
        }
    }

    /**
     * Writes double array to bytes array.
     *
     * @param values double array.
     * @param result Result bytes array.
     */
    @Override
    protected void writeDoubles(double[] values, byte[] result) {
        for (int i = 0; i < values.length; i++) {
            // Doubles take 8 bytes each, so 2 values need a 16-byte result.
            ByteConverter2.writeDouble(values[i], result, i * 8);
        }
    }
}
