package com.belvovio.viewer.internal.bytes2;

import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;

/**
 * A factory for creating readers and writers supporting multibyte arrays read/write 
 * according to the appropriate byte order
 */
public class ByteOrderFactory
{
    /**
     * Creates the stream writer.
     * 
     * @param stream The stream.
     * @param byteOrder The byte order; 19789 (0x4D4D, "MM") selects the big-endian implementation.
     * @return The stream writer.
     */
    public static ArrayDataWriter createStreamWriter(SubRangeStream stream, int byteOrder)
    {
        // Any value other than 19789 falls back to the base ArrayDataWriter.
        return byteOrder == 19789 ? new BigEndianWriter(stream) : new ArrayDataWriter(stream);
    }

    /**
     * Creates the stream reader.
     * 
     * @param stream The stream.
     * @param byteOrder The byte order.
     * @return The stream reader.
     */
    public static ByteReader createStreamReader(SubRangeStream stream, int byteOrder)
    {
        // Same test as the writer, but here 19789 gives an ArrayDataReader and any other value
        // gives a plain ByteReader.
        return byteOrder == 19789 ? new ArrayDataReader(stream) : new ByteReader(stream);
    }

    /**
     * Creates the array reader.
     * 
     * @param data The data.
     * @param startIndex The start index.
     * @param bytesCount The count of data bytes.
     * @param byteOrder The byte order.
     * @return The array reader.
     */
    public static ByteReader createArrayReader(byte[] data, int startIndex, int bytesCount, int byteOrder)
    {
        // Same choice as createStreamReader, made over an array window instead of a stream.
        return byteOrder == 19789 ? new ArrayDataReader(data, startIndex, bytesCount) : new ByteReader(data, startIndex, bytesCount);
    }
}
