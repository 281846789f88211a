/*
 * Base for readers of length-prefixed boxes in a JPEG2000 stream: read takes the four-byte length
 * field, then a subclass reads the rest of the box and builds it. Subclasses share readBoxLength,
 * which turns the stored length into a payload length and handles the extended-length and
 * run-to-end forms. readType lets a caller look at a box's type field before choosing a reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jp2reader;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.DefaultBlock;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.ByteArrayReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public abstract class BoxReader {
    /**
     * Holds the length from the header; subclasses replace it with the resolved total once
     * readBoxLength has run.
     */
    long boxLength;

    /**
     * Expects the stream at the start of a box, reads the four bytes after the seek as the type,
     * and leaves the stream past them, so the caller has to restore the position.
     */
    static int readType(Stream2 stream2) {
        stream2.seek(4, 1);
        byte[] data = new byte[4];
        int count = stream2.read(data, 0, data.length);
        if (data.length != count) {
            throw new DefaultBlock(StringUtils.format("Failed to read {0} bytes from JPEG2000 file stream", new Object[]{data.length}));
        }
        return ByteArrayReader.readInt(data, 0);
    }

    public Box read(Stream2 stream) {
        this.boxLength = readUInt32(stream);
        return readBox(stream);
    }
    protected abstract Box readBox(Stream2 stream);

    /**
     * The mask keeps the result in 0..4294967295 as a long.
     */
    private static long readUInt32(Stream2 stream2) {
        byte[] data = new byte[4];
        int count = stream2.read(data, 0, data.length);
        if (data.length != count) {
            throw new DefaultBlock(StringUtils.format("Failed to read {0} bytes from JPEG2000 file stream", new Object[]{data.length}));
        }
        return ByteArrayReader.readUnsignedInt(data, 0) & 0xFFFFFFFFL;
    }

    /**
     * lbox passes in the stored length and returns the resolved total. A stored 1 means an
     * eight-byte length follows and the header is 16 bytes; a stored 0 means the box runs to the
     * end of the stream. For example, a stored 0 with 100 bytes left gives a total of 108 and a
     * payload of 100, while a stored 20 gives a payload of 12. Stored values from 2 to 7 give a
     * negative payload, which every reader rejects.
     */
    protected static long readBoxLength(Stream2 stream, long[] lbox) {
        stream.seek(4, 1);

        int headerLength = 8;
        if (lbox[0] == 1L) {
            // extended 64-bit box length follows the type
            byte[] data = new byte[8];
            int count = stream.read(data, 0, data.length);
            if (data.length != count) {
                throw new DefaultBlock(StringUtils.format("Failed to read {0} bytes from JPEG2000 file stream", new Object[]{data.length}));
            }

            lbox[0] = ByteArrayReader.readLong(data, 0);
            headerLength = 16;
        } else if (lbox[0] == 0L) {
            // box extends to the end of the stream
            lbox[0] = stream.getLength() - stream.getPosition() + 8;
        }

        return lbox[0] - headerLength;
    }
}
