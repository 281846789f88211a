package com.belvovio.viewer.internal.tiff.io;

import com.belvovio.viewer.internal.imaging.color.StreamWrapper;

/**
 * Creates data readers and writers for the given byte order.
 * The byte order 19789 (0x4D4D, "MM") selects the big endian implementations.
 */
public class ImageDataFactory {

    public static DataWriter createWriter(StreamWrapper stream, int byteOrder)
    {
        return byteOrder == 19789 ? (DataWriter)new BigEndianDataWriter(stream) : new DataWriter(stream);
    }

    public static DataReader createReader(StreamWrapper stream, int byteOrder)
    {
        return byteOrder == 19789 ? new BigEndianDataReader(stream) : new DataReader(stream);
    }

    /**
     * The reader covers data from startInd for dataLength bytes, and the DataReader constructor
     * checks those bounds.
     */
    public static DataReader createReaderFromBytes(byte[] data, int startInd, int dataLength, int byteOrder)
    {
        return byteOrder == 19789 ?
                new BigEndianDataReader(data, startInd, dataLength) :
                new DataReader(data, startInd, dataLength);
    }
}
