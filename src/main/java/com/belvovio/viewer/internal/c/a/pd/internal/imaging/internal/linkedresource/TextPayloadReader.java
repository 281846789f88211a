/*
 * Identifies a record by its signature and descriptor ints and wraps a fixed four-byte payload in
 * a GradientSource. tryRead tests the header, and read seeks on its own before reading.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.GradientSource;

/**
 * Text payload reader class.
 */
public class TextPayloadReader implements RecordReader {
    @Override
    public final boolean tryRead(OffsetStream stream, int version) {
        // Reads eight bytes from the current position. A short read yields false rather than an
        // exception.
        byte[] header = new byte[8];
        if (stream.read(header) != header.length)
            return false;
        int sign = ByteConverter2.readInt(header, 0);
        int descriptor = ByteConverter2.readInt(header, 4);
        // The shared signature and this reader's descriptor must both match.
        return sign == 0x3842494d && 0x6b6e6b6f == descriptor;
    }

    @Override
    public final RecordHeader read(OffsetStream stream, int version) {
        // Seeks to offset 8 with origin 0, where the four-byte length field is read.
        stream.seek(8, 0);

        byte[] payloadLengthBuffer = StreamUtils.readBytes(stream, 4L);
        int blockPayloadLength = ByteConverter2.readInt(payloadLengthBuffer, 0);
        // The payload passed on is the four bytes following the length field.
        byte[] blockPayloadData = StreamUtils.readBytes(stream, 4L);

        return new GradientSource(blockPayloadData);
    }
}
