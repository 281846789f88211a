/*
 * Reads and writes the rectangles of a Color2 element. The number of rectangles is not in the
 * payload: readHeader takes it from color.getCount() and process writes only the coordinates, so
 * the element must know the count before reading. Each rectangle is four values, one byte each
 * when isCompressed is set and 16 bits each otherwise.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Color2;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Element2;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class RectangleArrayCodec extends RecordHandler {
    @Override
    public boolean readHeader(Element2[] elements, BinaryReader reader, ReadContext readContext) {
        Color2 color = new Color2(elements[0]);
        // The array is sized from the element's count, so a count of zero yields an empty array
        // and no bytes are read.
        Rectangle2[] rects = (Rectangle2[]) (Rectangle2[]) Array2.toJavaArray(Array2.createInstance(TypeHelper.typeOf(Rectangle2.class), color.getCount()));

        // compressed rectangles store each coordinate as an unsigned byte, otherwise as a 16-bit value
        if (color.isCompressed()) {
            for (int i = 0; i < rects.length; i++) {
                // Masking with 0xff reads the byte as unsigned, for example a stored byte 0xC8
                // becomes 200 instead of -56.
                rects[i].setX(reader.readByte() & 0xff);
                rects[i].setY(reader.readByte() & 0xff);
                rects[i].setWidth(reader.readByte() & 0xff);
                rects[i].setHeight(reader.readByte() & 0xff);
            }
        } else {
            for (int i = 0; i < rects.length; i++) {
                rects[i].setX(reader.readInt16());
                rects[i].setY(reader.readInt16());
                rects[i].setWidth(reader.readInt16());
                rects[i].setHeight(reader.readInt16());
            }
        }

        color.setRectangles(rects);
        elements[0] = color;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext writeContext) {
        Color2 color = TypeHelper.castTo(element, Color2.class);
        Rectangle2[] rects = color.getRectangles();
        if (color.isCompressed()) {
            for (int i = 0; i < rects.length; i++) {
                // The byte cast keeps the low eight bits, so 200 is written as 0xC8 and reads back
                // as 200; values above 255 lose their high bits.
                writer.write((byte) rects[i].getX());
                writer.write((byte) rects[i].getY());
                writer.write((byte) rects[i].getWidth());
                writer.write((byte) rects[i].getHeight());
            }
        } else {
            for (int i = 0; i < rects.length; i++) {
                // The short cast keeps the low 16 bits, so only values inside the short range come
                // back unchanged from readInt16.
                writer.write((short) rects[i].getX());
                writer.write((short) rects[i].getY());
                writer.write((short) rects[i].getWidth());
                writer.write((short) rects[i].getHeight());
            }
        }
    }
}
