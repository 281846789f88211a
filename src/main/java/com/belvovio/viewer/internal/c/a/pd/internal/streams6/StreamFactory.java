/*
 * Picks the reader or writer implementation for a byte order marker: 19789 gives BigEndianReader
 * or LittleEndianWriter, and any other value gives the base ByteDataReader or StreamWriter2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams6;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Stream factory class for StreamWriter2 and ByteDataReader.
 */
public final class StreamFactory {
    // A byte order marker of 19789 (0x4D4D) selects the alternate implementations.
    public static StreamWriter2 createWriter(OffsetStream stream, int takingByteOrder) {
        return (takingByteOrder == 19789) ? new LittleEndianWriter(stream) : new StreamWriter2(stream);
    }

    public static ByteDataReader createReader(OffsetStream stream, int takingByteOrder) {
        return (takingByteOrder == 19789) ? new BigEndianReader(stream) : new ByteDataReader(stream);
    }

    public static ByteDataReader createReaderFromBytes(byte[] buffer, int startIndex, int length, int takingByteOrder) {
        // Reads length bytes of buffer from startIndex, using the same marker rule as
        // createReader.
        return (takingByteOrder == 19789)
                ? new BigEndianReader(buffer, startIndex, length)
                : new ByteDataReader(buffer, startIndex, length);
    }

    /**
     * Holds only static methods, so it cannot be instantiated.
     */
    private StreamFactory() {
    }
}
