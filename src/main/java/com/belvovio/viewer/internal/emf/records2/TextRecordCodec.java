/*
 * Reads and writes a placement record: position, rotation, size, depth and scale fields, two
 * points, and a label whose optional parts depend on X. Reader and writer keep the same field
 * order, and both pass X to FlaggedDataCodec as its flags.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.Placement;

public final class TextRecordCodec {

    /**
     * Reads the TextRecord object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of TextRecord.
     */
    public static Placement readTextRecord(InputStreamReader2 reader) {
        Placement text = new Placement();
        text.setX(reader.readInt());
        text.setY(reader.readInt());
        text.setRotation(reader.readFloat());
        text.setWidth(reader.readInt());
        text.setHeight(reader.readInt());
        text.setDepth(reader.readInt());
        text.setScaleX(reader.readFloat());
        text.setScaleY(reader.readFloat());
        text.setStartPoint(PointCodec.readPoint(reader));
        text.setEndPoint(PointCodec.readPoint(reader));
        // X is reused as the flag word. Bit 1 adds a start link and bit 2 adds an end link, so X =
        // 3 reads both, X = 2 reads only the end link and X = 4 reads neither.
        text.setLabel(FlaggedDataCodec.readFlaggedData(text.getX(), reader));
        return text;
    }

    /**
     * Writes the TextRecord object into specified stream.
     *
     * @param text   The TextRecord object.
     * @param writer The binary writer.
     */
    public static void writeTextRecord(Placement text, BinaryWriter writer) {
        writer.writeInt(text.getX());
        writer.writeInt(text.getY());
        writer.writeFloat(text.getRotation());
        writer.writeInt(text.getWidth());
        writer.writeInt(text.getHeight());
        writer.writeInt(text.getDepth());
        writer.writeFloat(text.getScaleX());
        writer.writeFloat(text.getScaleY());
        PointCodec.writePoint(text.getStartPoint(), writer);
        PointCodec.writePoint(text.getEndPoint(), writer);
        // Label parts whose bit is clear in X are not written, even when they are set on the
        // label.
        FlaggedDataCodec.writeFlaggedData(text.getLabel(), text.getX(), writer);
    }
}
