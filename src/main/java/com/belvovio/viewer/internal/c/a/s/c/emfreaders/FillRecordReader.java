/*
 * Reads a fill record in which an int32 tag, stored as the size, chooses which element follows.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Element2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.ElementRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Holder;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class FillRecordReader {
    public static ElementRecord readFillRecord(final BinaryReader r) {
        final ElementRecord fill = new ElementRecord();
        fill.setSize(r.readInt32());
        Element2 var;
        switch (fill.getSize()) {
        // Tags 0x10000000 and 0x10000001 select a solid quad holder and a font. Tags 1 to 5 select
        // a shape reader whose kind is the tag minus one; for example, tag 3 gives
        // ShapeTypeReader(2).
        case 268435456: {
            final Holder solid = new Holder();
            solid.setBuffer(QuadReader.readQuad(r));
            var = solid;
            break;
        }
        case 268435457: {
            var = FontReader.readFont(r);
            break;
        }
        case 1: {
            var = new ShapeTypeReader(0).readShape(r);
            break;
        }
        case 2: {
            var = new ShapeTypeReader(1).readShape(r);
            break;
        }
        case 3: {
            var = new ShapeTypeReader(2).readShape(r);
            break;
        }
        case 4: {
            var = new ShapeTypeReader(3).readShape(r);
            break;
        }
        case 5: {
            var = new ShapeTypeReader(4).readShape(r);
            break;
        }
        // An unknown tag reads nothing more and leaves the element null instead of throwing, so
        // callers must cope with a missing element.
        default: {
            var = null;
            break;
        }
        }
        fill.setElement(var);
        return fill;
    }
}
