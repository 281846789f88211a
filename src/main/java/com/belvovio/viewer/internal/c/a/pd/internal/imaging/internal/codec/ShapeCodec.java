/*
 * Reads and writes a shape as int32 flags, an int32 parameter, then extra data whose matrix the
 * flags control.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ShapeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.WriteContext;

/**
 * Shape codec: flags, a parameter and the extra data block.
 */
public final class ShapeCodec {

    /**
     * Reads a shape of the specified size.
     */
    public static ShapeRecord readShape(int size, BinaryReader reader) {
        ShapeRecord shape = new ShapeRecord();
        shape.setFlags(reader.readInt32());
        shape.setParameter(reader.readInt32());
        // The two int32 fields just read take 8 bytes, so the extra data gets size minus 8. The
        // flags are passed on so the matrix bit is honored.
        shape.setExtraData(ExtraDataCodec.readExtraData(shape.getFlags(), size - 8, reader));
        return shape;
    }

    /**
     * Writes a shape.
     */
    public static void writeShape(ShapeRecord shape, BinaryWriter writer, WriteContext context) {
        writer.writeInt32(shape.getFlags());
        writer.writeInt32(shape.getParameter());
        // The flags are written first and passed along, so the matrix is written exactly when the
        // reader will expect it.
        ExtraDataCodec.writeExtraData(shape.getExtraData(), shape.getFlags(), writer, context);
    }

    private ShapeCodec() {

    }
}
