package com.belvovio.viewer.internal.c.a.t.b.tiffio;

import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;

/**
 * TIFF reader writer factory.
 * A byte order of 19789 (0x4D4D, "MM") selects the big-endian implementations.
 */
public class TiffStreamFactory2 {
    /**
     * Creates Array writer for specified stream.
     *
     * @param stream     Target stream.
     * @param byteOrdere Byte order.
     * @return ArrayWriter
     */
    public static ArrayWriter createWriter(OffsetStream stream, int byteOrdere) {
        ArrayWriter writer;
        // Only an exact 19789 selects big-endian. Every other value, including "II" 0x4949 (18761)
        // and invalid values, gets the base ArrayWriter.
        if (byteOrdere == 19789)
            writer = new BigEndianArrayWriter(stream);
        else
            writer = new ArrayWriter(stream);

        return writer;
    }

    /**
     * Creates Array reader for specified stream.
     *
     * @param stream     Source stream.
     * @param byteOrdere Byte order.
     * @return ArrayReader
     */
    public static ArrayReader createReader(OffsetStream stream, int byteOrdere) {
        ArrayReader reader;
        // This test must match createWriter's, so data is read back in the byte order it was
        // written with.
        if (byteOrdere == 19789)
            reader = new BigEndianArrayReader(stream);
        else
            reader = new ArrayReader(stream);

        return reader;
    }

    /**
     * Creates Array reader for byte array.
     *
     * @param bytes      Source bytes.
     * @param offset     Offset in bytes.
     * @param count      Bytes count.
     * @param byteOrdere Byte order.
     * @return ArrayReader
     */
    public static ArrayReader createReaderFromBytes(byte[] bytes, int offset, int count, int byteOrdere) {
        ArrayReader reader;
        // offset and count pass through unchecked; the constructor receives them as given.
        if (byteOrdere == 19789)
            reader = new BigEndianArrayReader(bytes, offset, count);
        else
            reader = new ArrayReader(bytes, offset, count);

        return reader;
    }
}
