/*
 * Recognizes a record by its signature and descriptor, then decodes its payload into a
 * ResourceMarker. How many fields are filled depends on the declared payload length. An id is
 * always taken; a type and flags are added only when the payload is long enough. A mismatched
 * inner signature throws ColorSectionException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;

/**
 * Section divider reader class.
 */
public class SectionDividerReader implements RecordReader {
    @Override
    public boolean tryRead(OffsetStream stream, int version) {
        // Reads eight bytes from the current position. A short read returns false instead of
        // throwing.
        byte[] header = new byte[8];
        if (stream.read(header) != header.length)
            return false;

        int signature = ByteConverter2.readInt(header, 0);
        int type = ByteConverter2.readInt(header, 4);
        return signature == 0x3842494d && 0x6c736374 == type;
    }

    @Override
    public RecordHeader read(OffsetStream stream, int version) {
        // Seeks to offset 8 with origin 0, where the four-byte payload length is read.
        stream.seek(8L, 0);

        int payloadLength = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4L), 0);
        byte[] payloadData = StreamUtils.readBytes(stream, (long) payloadLength);

        ResourceMarker divider = new ResourceMarker();
        divider.setId(ByteConverter2.readInt(payloadData, 0));
        // The length selects the fields read. With a length of 8, only the id at byte 0 is set.
        // With 12, the int at byte 4 must equal the signature and the type comes from byte 8. With
        // 16 or more, flags are also read from byte 12.
        if (payloadLength >= 12) {
            if (ByteConverter2.readInt(payloadData, 4) != 0x3842494d) {
                throw new ColorSectionException("Invalid section divider signature.");
            }
            // The type is read as unsigned, unlike the id and flags.
            divider.setType(ByteConverter2.readUnsignedInt(payloadData, 8));
            if (payloadLength >= 16) {
                divider.setFlags(ByteConverter2.readInt(payloadData, 12));
            }
        }
        return divider;
    }
}
