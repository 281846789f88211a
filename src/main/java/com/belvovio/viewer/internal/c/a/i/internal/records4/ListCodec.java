/*
 * Reads and writes a segment record: a 32-bit offset, a length handled by the ColorIoUtils
 * readColor and writeColor helpers, and 32-bit flags.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.SegmentRecord;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class ListCodec {
    private ListCodec() {
    }

    public static SegmentRecord readList(BinaryReader reader) {
        SegmentRecord segment = new SegmentRecord();
        segment.setOffset(reader.readInt32());
        // The length goes through the colour helper, so its width and encoding are those of
        // ColorIoUtils rather than a plain int.
        segment.setLength(ColorIoUtils.readColor(reader));
        segment.setFlags(reader.readInt32());
        return segment;
    }

    /**
     * Same field order as readList.
     */
    public static void writeList(BinaryWriter writer, SegmentRecord segment) {
        writer.writeInt32(segment.getOffset());
        ColorIoUtils.writeColor(writer, segment.getLength());
        writer.writeInt32(segment.getFlags());
    }
}
