/*
 * Reads and writes a bounds record as four 32-bit integers (size, type, flags, offset) followed by
 * a rectangle handled by RectangleSerializer. Both methods keep the same field order, so a record
 * written here reads back field for field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.core.shared.imaging.fileformats.metafile.emf.records6.BoundsRecord;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class BoundsRecordCodec {
    private BoundsRecordCodec() {
    }

    /**
     * The four integers take 16 bytes; the rectangle's width is set by RectangleSerializer.
     */
    public static BoundsRecord readBoundsRecord(BinaryReader reader) {
        BoundsRecord record = new BoundsRecord();
        record.setSize(reader.readInt32());
        record.setType(reader.readInt32());
        record.setFlags(reader.readInt32());
        record.setOffset(reader.readInt32());
        record.setBounds(RectangleSerializer.readRectangle(reader));
        return record;
    }

    /**
     * Order must mirror readBoundsRecord; changing one side alone shifts every later field.
     */
    public static void writeBoundsRecord(BinaryWriter writer, BoundsRecord record) {
        writer.writeInt32(record.getSize());
        writer.writeInt32(record.getType());
        writer.writeInt32(record.getFlags());
        writer.writeInt32(record.getOffset());
        RectangleSerializer.writeRectangle(writer, record.getBounds());
    }
}
