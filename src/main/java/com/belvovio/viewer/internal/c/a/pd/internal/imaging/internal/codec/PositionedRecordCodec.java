/*
 * Reads and writes an extended state record made of a packed header, a reserved 32-bit integer, a
 * bounds object, and a brush that fills the rest of the record. The brush length is not stored;
 * the reader derives it from the overall length passed in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ExtendedState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;

public final class PositionedRecordCodec {
    private PositionedRecordCodec() {
    }

    public static ExtendedState readRecord(int length, BinaryReader reader) {
        ExtendedState record = new ExtendedState();

        long position = reader.getBaseStream().getPosition();
        record.setHeader(PackedIntCodec.readPackedInt(reader));
        record.setReserved(reader.readInt32());
        record.setClipPath(BoundsObjectCodec.readBoundsObject(reader));

        // The bytes consumed so far are subtracted from length; for example, a length of 100 with
        // a 4-byte header, 4 reserved bytes and 20 bounds bytes leaves 72 for the brush.
        long elapsed = reader.getBaseStream().getPosition() - position;
        int brushLength = length - (int)elapsed;
        record.setLayer(BrushCodec.readBrush(brushLength, reader));

        return record;
    }

    public static void writeRecord(ExtendedState record, BinaryWriter writer, WriteContext context) {
        PackedIntCodec.writePackedInt(record.getHeader(), writer);
        writer.writeInt32(record.getReserved());
        BoundsObjectCodec.writeBoundsObject(record.getClipPath(), writer);
        // The write context is passed only to the brush writer.
        BrushCodec.writeBrush(record.getLayer(), writer, context);
    }
}
