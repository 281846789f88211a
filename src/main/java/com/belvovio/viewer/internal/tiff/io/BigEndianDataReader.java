/*
 * Decodes typed values in big endian order, from either a byte-array slice or a stream kept by the
 * DataReader base class. The base class's typed read methods fetch the raw bytes and then call
 * these conversion overrides, which decode each fixed-width element with BigEndianConverter.
 * Integer division drops any trailing bytes that do not fill a whole element.
 */
package com.belvovio.viewer.internal.tiff.io;

import com.belvovio.viewer.internal.imaging.color.BigEndianConverter;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;

/**
 * Represents Big Endian data reader
 */
public final class BigEndianDataReader extends DataReader {

    /**
     * Initializes new instance of data reader.
     *
     * @param data        The buffer.
     * @param startInd    The start index.
     * @param dataLength  Length of the data.
     */
    public BigEndianDataReader(byte[] data, int startInd, int dataLength)
    {
        super(data, startInd, dataLength);
    }

    public BigEndianDataReader(StreamWrapper stream)
    {
        super(stream);
    }

    /**
     * Converts the byte array to double precision float array.
     * @param array The byte array.
     * @return The double array.
     */
    @Override
    protected double[] toDoubles(byte[] array)
    {
        // The element count is the byte length divided by 8, so 20 bytes give 2 doubles and the
        // last 4 bytes are ignored.
        double[] values = new double[array.length / 8];
        for (int i = 0; i < array.length / 8; i++)
        {
            values[i] = BigEndianConverter.readDouble(array, i * 8);
        }

        return values;
    }

    @Override
    protected float[] toFloats(byte[] array)
    {
        float[] values = new float[array.length / 4];
        for (int i = 0; i < array.length / 4; i++)
            values[i] = BigEndianConverter.readFloat(array, i * 4);
        return values;
    }

    @Override
    protected int[] toInts(byte[] array)
    {
        int[] values = new int[array.length / 4];
        for (int i = 0; i < array.length / 4; i++)
            values[i] = BigEndianConverter.readInt(array, i * 4);
        return values;
    }

    @Override
    protected short[] toShorts(byte[] array)
    {
        short[] values = new short[array.length / 2];
        for (int i = 0; i < array.length / 2; i++)
            values[i] = BigEndianConverter.readShort(array, i * 2);
        return values;
    }

    @Override
    protected long[] toLongs(byte[] array)
    {
        // Each value here comes from only 4 bytes, so the count is the byte length divided by 4,
        // not by 8.
        long[] values = new long[array.length / 4];
        for (int i = 0; i < array.length / 4; i++)
        {
            int value = BigEndianConverter.readInt(array, i * 4);
            // Masking with 0xFFFFFFFFL widens the signed int as unsigned, so -1 becomes
            // 4294967295; readRationals in the base class uses these values as numerator and
            // denominator.
            values[i] = value & 0xFFFFFFFFL;
        }
        return values;
    }

    @Override
    protected int[] toUnsignedShorts(byte[] array)
    {
        int[] values = new int[array.length / 2];
        for (int i = 0; i < array.length / 2; i++)
        {
            int value = BigEndianConverter.readShort(array, i * 2);
            // Masking with 0xFFFF undoes the short's sign extension, so a stored -1 becomes 65535.
            values[i] = value & 0xFFFF;
        }
        return values;
    }
}
