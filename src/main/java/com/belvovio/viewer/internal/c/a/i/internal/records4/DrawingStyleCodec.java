/*
 * Reads and writes a drawing-style block: pen style and pen width, a 32-bit colour, twenty
 * single-byte parameters, then rotation, brush style and hatch as 32-bit integers. Reading fills a
 * fresh DrawingStyle through its setters, and writing walks the getters in the same sequence, so a
 * value written here is read back into the same field. Any field inserted or reordered must be
 * changed on both sides at once.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.core.shared.imaging.fileformats.metafile.emf.records6.DrawingStyle;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class DrawingStyleCodec {
    private DrawingStyleCodec() {
    }

    /**
     * Byte budget as read: 2 + 2 for the two 16-bit pen fields, 4 for the colour, 20 for the
     * parameters and 12 for the three trailing ints, 40 bytes in all.
     */
    public static DrawingStyle readDrawingStyle(BinaryReader reader) {
        DrawingStyle style = new DrawingStyle();
        style.setPenStyle(reader.readInt16());
        style.setPenWidth(reader.readInt16());
        style.setColor(reader.readInt32());
        // The twenty parameters are consumed one byte each, in numeric order, with nothing between
        // them.
        style.setParam1(reader.readByte());
        style.setParam2(reader.readByte());
        style.setParam3(reader.readByte());
        style.setParam4(reader.readByte());
        style.setParam5(reader.readByte());
        style.setParam6(reader.readByte());
        style.setParam7(reader.readByte());
        style.setParam8(reader.readByte());
        style.setParam9(reader.readByte());
        style.setParam10(reader.readByte());
        style.setParam11(reader.readByte());
        style.setParam12(reader.readByte());
        style.setParam13(reader.readByte());
        style.setParam14(reader.readByte());
        style.setParam15(reader.readByte());
        style.setParam16(reader.readByte());
        style.setParam17(reader.readByte());
        style.setParam18(reader.readByte());
        style.setParam19(reader.readByte());
        style.setParam20(reader.readByte());
        style.setRotation(reader.readInt32());
        style.setBrushStyle(reader.readInt32());
        style.setHatch(reader.readInt32());
        return style;
    }

    /**
     * Pen style, pen width and the twenty parameters go through write, so their width on disk
     * follows the getter types; they must match the 16-bit and 8-bit reads for the 40-byte layout
     * to hold.
     */
    public static void writeDrawingStyle(BinaryWriter writer, DrawingStyle style) {
        writer.write(style.getPenStyle());
        writer.write(style.getPenWidth());
        writer.writeInt32(style.getColor());
        writer.write(style.getParam1());
        writer.write(style.getParam2());
        writer.write(style.getParam3());
        writer.write(style.getParam4());
        writer.write(style.getParam5());
        writer.write(style.getParam6());
        writer.write(style.getParam7());
        writer.write(style.getParam8());
        writer.write(style.getParam9());
        writer.write(style.getParam10());
        writer.write(style.getParam11());
        writer.write(style.getParam12());
        writer.write(style.getParam13());
        writer.write(style.getParam14());
        writer.write(style.getParam15());
        writer.write(style.getParam16());
        writer.write(style.getParam17());
        writer.write(style.getParam18());
        writer.write(style.getParam19());
        writer.write(style.getParam20());
        // The three trailing fields use writeInt32 explicitly, matching readInt32 in
        // readDrawingStyle.
        writer.writeInt32(style.getRotation());
        writer.writeInt32(style.getBrushStyle());
        writer.writeInt32(style.getHatch());
    }
}
