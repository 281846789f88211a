/*
 * Reads a list of path points, each with a flag byte, into PathSegment objects. read() skips a
 * fixed prefix, sets a fixed record size and delegates to readPalette, which subclasses can also
 * call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recordparsing;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.drawing.model.PathSegment;
import com.belvovio.viewer.internal.conversion.graphics.imaging.errors.ImageFormatException;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PaletteRecord
        extends Record {
    @Override
    public void read(StreamContext context) {
        context.getStream().seek(3, 1);
        // Size is fixed at 82 rather than read from the stream, so the loader always resumes 82
        // bytes after the tag.
        setSize(82);
        readPalette(context);
    }

    protected static PathSegment[] readPalette(StreamContext context) {
        PrecisionReader reader = context.getReader();
        int count = reader.readInt32();
        context.getStream().seek(11, 1);

        Stream2 stream = context.getStream();
        // Each point needs 5 bytes, two 16-bit coordinates plus one flag byte. Counts outside
        // 0..65535, or counts needing more than the remaining bytes, are rejected before
        // allocation.
        if (count < 0 || count > 0xFFFF || count * 5L > stream.getLength() - stream.getPosition()) {
            throw new ImageFormatException("This image format is not supported.");
        }

        PathSegment[] segments = new PathSegment[count];
        // All coordinates come as one block before all the flag bytes; a stored 1500 gives 1.5.
        for (int i = 0; (i & 0xFFFF) < count; i++) {
            segments[(i & 0xFFFF)] = new PathSegment();
            segments[(i & 0xFFFF)].setStartX(reader.readInt16() / 1000.0F);
            segments[(i & 0xFFFF)].setStartY(reader.readInt16() / 1000.0F);
        }

        for (int i = 0; (i & 0xFFFF) < count; i++) {
            byte flags = reader.readByte();
            PathSegment segment = segments[(i & 0xFFFF)];
            // Flags 0xD8 decode to closed true, segment count 3 and flags 1.
            segment.setClosed((flags & 0xFF & 8) > 0);
            segment.setSegmentCount((flags & 0xFF & 0xC0) >> 6);
            segment.setFlags((flags & 0xFF & 0x30) >> 4);
        }

        return segments;
    }
}
