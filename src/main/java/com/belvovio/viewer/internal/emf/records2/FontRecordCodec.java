/*
 * Reads and writes a render-state record as a fixed sequence: three scale floats, a visibility
 * int, row, column and depth ints, opacity and offset floats, then two points through PointCodec.
 * The reader depends on the writer emitting the same fields in the same order, because the record
 * has no tags or lengths.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.core.formats.drawing.emf.nodes.RenderState;

public final class FontRecordCodec {

    /**
     * Reads the FontRecord object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of FontRecord.
     */
    public static RenderState readFontRecord(InputStreamReader2 reader) {
        RenderState font = new RenderState();
        font.setScaleX(reader.readFloat());
        font.setScaleY(reader.readFloat());
        font.setScaleZ(reader.readFloat());

        int flags = reader.readInt();
        // Any positive flag word counts as visible, while zero or a negative value gives false.
        // Writing stores only 1 or 0, so a read value such as 5 comes back as 1.
        font.setVisible(flags > 0);

        font.setRowIndex(reader.readInt());
        font.setColIndex(reader.readInt());
        font.setDepth(reader.readInt());
        font.setOpacity(reader.readFloat());
        font.setOffset(reader.readFloat());
        font.copyLeftMatrixTo(PointCodec.readPoint(reader));
        font.copyRightMatrixTo(PointCodec.readPoint(reader));
        return font;
    }

    /**
     * Writes the FontRecord object into specified stream.
     *
     * @param font   The FontRecord object.
     * @param writer The binary writer.
     */
    public static void writeFontRecord(RenderState font, BinaryWriter writer) {
        writer.writeFloat(font.getScaleX());
        writer.writeFloat(font.getScaleY());
        writer.writeFloat(font.getScaleZ());
        writer.writeInt(font.isVisible() ? 1 : 0);
        writer.writeInt(font.getRowIndex());
        writer.writeInt(font.getColIndex());
        writer.writeInt(font.getDepth());
        writer.writeFloat(font.getOpacity());
        writer.writeFloat(font.getOffset());
        PointCodec.writePoint(font.getLeftMatrix(), writer);
        PointCodec.writePoint(font.getRightMatrix(), writer);
    }
}
