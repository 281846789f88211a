/*
 * Encodes typed arrays into a byte buffer supplied by the caller, using BigEndianConverter in
 * place of the DataWriter encoding hooks. The base class's write methods size the buffer, call the
 * matching encode method, and then write the buffer to the stream.
 */
package com.belvovio.viewer.internal.tiff.io;

import com.belvovio.viewer.internal.imaging.color.BigEndianConverter;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;

/**
 * Represents big endian data writer class.
 */
public final class BigEndianDataWriter extends DataWriter
{
    /**
     * Initializes new instance of Big Endian data writer.
     * @param stream The stream.
     */
    public BigEndianDataWriter(StreamWrapper stream)
    {
        super(stream);
    }

    // Encoding routines

    @Override
    protected void encodeInts(int[] ints, byte[] data)
    {
        for (int i = 0; i < ints.length; i++)
        {
            // The data array must hold 4 bytes per int; writeSignedRationals passes a 4-byte
            // buffer for each single value.
            BigEndianConverter.writeInt(ints[i], data, (i * 4));
        }
    }

    @Override
    protected void encodeLongs(long[] longs, byte[] data)
    {
        for (int i = 0; i < longs.length; i++)
        {
            BigEndianConverter.writeLong(longs[i], data, (i * 4));
        }
    }

    @Override
    protected void encodeShorts(short[] values, byte[] data)
    {
        for (int i = 0; i < values.length; i++)
        {
            BigEndianConverter.writeShort(values[i], data, (i * 2));
        }
    }

    @Override
    protected void encodeUnsignedShorts(int[] values, byte[] data)
    {
        for (int i = 0; i < values.length; i++)
        {
            // Values arrive as ints, so unsigned 16-bit values above 32767 fit; element i starts
            // at byte 2*i, so index 3 starts at byte 6.
            BigEndianConverter.writeUnsignedShort(values[i], data, (i * 2));
        }
    }

    @Override
    protected void encodeFloats(float[] values, byte[] data)
    {
        for (int i = 0; i < values.length; i++)
        {
            BigEndianConverter.writeFloat(values[i], data, (i * 4));
        }
    }

    @Override
    protected void encodeDoubles(double[] values, byte[] data)
    {
        for (int i = 0; i < values.length; i++)
        {
            BigEndianConverter.writeDouble(values[i], data, (i * 8));
        }
    }
}
