/*
 * Reads and writes pen data: 32-bit flags, a style index, a float width, then the optional stroke
 * fields that the flags select. The flags are read first because PenDataCodec needs them to know
 * which fields follow.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.metafile.emfplus.records.PenPayload;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class PenCodec2 {
    public static PenPayload readPen(BinaryReader reader) {
        PenPayload result = new PenPayload();

        result.setFlags(reader.readInt32());
        result.setStyleIndex(reader.readInt32());
        result.setWidth(reader.readSingle());

        // The flags already stored on the result decide which optional fields are read.
        result.setStrokeStyle(PenDataCodec.readPenData(result.getFlags(), reader));
        return result;
    }

    public static void writePen(PenPayload value, BinaryWriter writer) {
        writer.writeInt32(value.getFlags());
        writer.writeInt32(value.getStyleIndex());
        writer.writeSingle(value.getWidth());
        // The pen's own flags are passed in, so the same fields are written as would be read back.
        PenDataCodec.writePenData(value.getStrokeStyle(), value.getFlags(), writer);
    }

    private PenCodec2() {
    }
}
