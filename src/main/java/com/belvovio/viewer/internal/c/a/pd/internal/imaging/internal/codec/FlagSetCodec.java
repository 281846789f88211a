/*
 * Reads and writes pen settings whose fields are present only when their bit is set in a flags
 * word supplied by the caller. Thirteen bits, 0x01 through 0x1000, each gate one field, and the
 * fields appear in ascending bit order; higher bits are ignored. The writer checks the same bits
 * in the same order, so the flags given to writeFlags must be the ones the reader later receives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PenSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public final class FlagSetCodec {
    private FlagSetCodec() {
    }

    /**
     * Each test masks one positive bit, so '> 0' holds exactly when that bit is set; for example,
     * flags 0x06 reads only the start cap and then the end cap, as two int32 values.
     */
    public static PenSettings readFlags(int flags, BinaryReader reader) {
        PenSettings pen = new PenSettings();
        if ((flags & 0x01) > 0) {
            pen.setColor(PathElement.readMatrix(reader));
        }

        if ((flags & 0x02) > 0) {
            pen.setStartCap(reader.readInt32());
        }

        if ((flags & 0x04) > 0) {
            pen.setEndCap(reader.readInt32());
        }

        if ((flags & 0x08) > 0) {
            pen.setJoin(reader.readInt32());
        }

        if ((flags & 0x10) > 0) {
            // The miter limit is stored as a 32-bit integer and widened to float on read.
            pen.setMiterLimit((float) reader.readInt32());
        }

        if ((flags & 0x20) > 0) {
            pen.setDashStyle(reader.readInt32());
        }

        if ((flags & 0x40) > 0) {
            pen.setDashCap(reader.readInt32());
        }

        if ((flags & 0x80) > 0) {
            pen.setDashOffset(reader.readFloat());
        }

        if ((flags & 0x100) > 0) {
            // Bits 0x100 to 0x1000 hand off to other serializers, and every later field depends on
            // each of them consuming exactly its own bytes.
            pen.setPattern(ByteHolderSerializer.readByteHolder(reader));
        }

        if ((flags & 0x200) > 0) {
            pen.setAlignment(reader.readInt32());
        }

        if ((flags & 0x400) > 0) {
            pen.setBrush(DataBlockSerializer.readDataBlock(reader));
        }

        if ((flags & 0x800) > 0) {
            pen.setTransform(WrappedObjectSerializer.readWrappedObject(reader));
        }

        if ((flags & 0x1000) > 0) {
            pen.setFill(SizedBlockSerializer.readSizedBlock(reader));
        }

        return pen;
    }

    public static void writeFlags(PenSettings pen, int flags, BinaryWriter writer) {
        if ((flags & 0x01) > 0) {
            PathElement.writeMatrix(pen.getColor(), writer);
        }

        if ((flags & 0x02) > 0) {
            writer.writeInt32(pen.getStartCap());
        }
        if ((flags & 0x04) > 0) {
            writer.writeInt32(pen.getEndCap());
        }
        if ((flags & 0x08) > 0) {
            writer.writeInt32(pen.getJoin());
        }
        if ((flags & 0x10) > 0) {
            // Converted with TypeHelper.toInt to match the int32 that the reader expects.
            writer.writeInt32(TypeHelper.toInt(pen.getMiterLimit()));
        }
        if ((flags & 0x20) > 0) {
            writer.writeInt32(pen.getDashStyle());
        }
        if ((flags & 0x40) > 0) {
            writer.writeInt32(pen.getDashCap());
        }
        if ((flags & 0x80) > 0) {
            writer.writeSingle(pen.getDashOffset());
        }
        if ((flags & 0x100) > 0) {
            ByteHolderSerializer.writeByteHolder(pen.getPattern(), writer);
        }
        if ((flags & 0x200) > 0) {
            writer.writeInt32(pen.getAlignment());
        }
        if ((flags & 0x400) > 0) {
            DataBlockSerializer.writeDataBlock(pen.getBrush(), writer);
        }
        if ((flags & 0x800) > 0) {
            WrappedObjectSerializer.writeWrappedObject(pen.getTransform(), writer);
        }
        if ((flags & 0x1000) > 0) {
            SizedBlockSerializer.writeSizedBlock(pen.getFill(), writer);
        }
    }
}
