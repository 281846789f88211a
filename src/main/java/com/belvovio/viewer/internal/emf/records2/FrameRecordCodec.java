package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.Extent;

public final class FrameRecordCodec {

    /**
     * Reads the FrameRecord object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of FrameRecord
     */
    public static Extent readFrameRecord(InputStreamReader2 reader) {
        // The layout is an int count followed by two floats, width then height, 12 bytes in all.
        // writeFrameRecord uses the same order.
        Extent shape = new Extent();
        shape.setCount(reader.readInt());
        shape.setWidth(reader.readFloat());
        shape.setHeight(reader.readFloat());
        return shape;
    }

    /**
     * Writes the FrameRecord object into specified stream.
     *
     * @param shape  The FrameRecord object.
     * @param writer The binary writer.
     */
    public static void writeFrameRecord(Extent shape, BinaryWriter writer) {
        writer.writeInt(shape.getCount());
        writer.writeFloat(shape.getWidth());
        writer.writeFloat(shape.getHeight());
    }
}
