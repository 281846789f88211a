package com.belvovio.viewer.internal.bytes2;

import com.belvovio.viewer.internal.imaging.raster3.BigEndianCodec;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;

/**
 * Represents a writer of multibyte values to byte array or stream with Big-Endian byte order. 
 */
public final class BigEndianWriter extends ArrayDataWriter
{
    /**
     * Initializes a new instance of the BigEndianWriter class
     * using underlying byte stream
     *
     * @param stream The reference to underlying stream.
     */
    public BigEndianWriter(SubRangeStream stream)
    {
        // Everything except the encode methods comes from ArrayDataWriter; this class only
        // overrides those.
        super(stream);
    }

    /**
     * Encodes the integer array into the byte array storing the data according to the specific byte order
     * 
     * @param input The input integers array.
     * @param bytes The output byte array.
     */
    @Override
    protected void encodeInts(int[] input, byte[] bytes)
    {
        // bytes must already hold 4 bytes per input value. Value i goes to bytes 4i through 4i+3,
        // so a 3-int input fills 12 bytes.
        for (int i = 0; i < input.length; i++)
        {
            BigEndianCodec.writeInt(input[i], bytes, i * 4);
        }
    }

    /**
     * Encodes the long array into the byte array storing the data according to the specific byte order
     * 
     * @param input The input long integers array.
     * @param bytes The output byte array.
     */
    @Override
    protected void encodeLongs(long[] input, byte[] bytes)
    {
        for (int i = 0; i < input.length; i++)
        {
            BigEndianCodec.writeLong(input[i], bytes, i * 4);
        }
    }

    /**
     * Encodes the short array into the byte array storing the data according to the specific byte order
     * 
     * @param input The input short integers array.
     * @param bytes The output byte array.
     */
    @Override
    protected void encodeShorts(short[] input, byte[] bytes)
    {
        // Two bytes per value: value i lands at bytes 2i and 2i+1, so bytes needs twice
        // input.length.
        for (int i = 0; i < input.length; i++)
        {
            BigEndianCodec.writeShort(input[i], bytes, i * 2);
        }
    }

    /**
     * Encodes the ushort array into the byte array storing the data according to the specific byte order
     * 
     * @param input The input ushort integers array.
     * @param bytes The output byte array.
     */
    @Override
    protected void encodeIntsAsShorts(int[] input, byte[] bytes)
    {
        // Same 2-byte stride as encodeShorts, for values that are held in int.
        for (int i = 0; i < input.length; i++)
        {
            BigEndianCodec.writeUnsignedShort(input[i], bytes, i * 2);
        }
    }

    /**
     * Encodes the single precision array into the byte array storing the data according to the specific byte order
     * 
     * @param input The input single precision array.
     * @param bytes The output byte array.
     */
    @Override
    protected void encodeFloats(float[] input, byte[] bytes)
    {
        // Four bytes per float at stride 4, so bytes needs 4 times input.length.
        for (int i = 0; i < input.length; i++)
        {
            BigEndianCodec.writeFloat(input[i], bytes, i * 4);
        }
    }

    /**
     * Encodes the double precision array into the byte array storing the data according to the specific byte order
     * 
     * @param input The input double precision data
     * @param bytes The output byte array
     */
    @Override
    protected void encodeDoubles(double[] input, byte[] bytes)
    {
        // Eight bytes per value, so bytes needs 8 times input.length.
        for (int i = 0; i < input.length; i++)
        {
            BigEndianCodec.writeDouble(input[i], bytes, i * 8);
        }
    }
}
