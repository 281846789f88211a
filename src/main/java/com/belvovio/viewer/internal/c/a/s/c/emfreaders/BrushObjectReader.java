/*
 * Reads a brush object as a fixed sequence of fields followed by a shape. The first int32 read
 * selects the shape's optional parts, so it has to be read before the shape.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.ShapeRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class BrushObjectReader {
    public static ShapeRecord readBrushObject(final BinaryReader r) {
        final ShapeRecord brush = new ShapeRecord();
        brush.setCount(r.readInt32());
        brush.setBottom(r.readInt32());
        brush.copyFillTo(QuadReader.readQuad(r).copy());
        brush.setRight(PrimitiveReader.readInt(r));
        brush.setSize(PrimitiveReader.readInt(r));
        brush.setLeft(r.readInt32());
        brush.setTop(r.readInt32());
        brush.setSource(new ShapeReader(brush.getCount()).readShape(r));
        return brush;
    }
}
