/*
 * Reads the optional tail of a draw-image record, choosing which parts to read from a flag word
 * supplied at construction.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.FloatData;
import com.belvovio.viewer.internal.c.a.t.b.model.PathRecord2;
import com.belvovio.viewer.internal.io7.RecordReader;

class DrawImageFlagsReader {
    private final int flags;

    public DrawImageFlagsReader(int flags) {
        this.flags = flags;
    }

    public final PathRecord2 readDrawImageFlags(RecordReader reader) {
        PathRecord2 result = new PathRecord2();
        if ((flags & 2) == 2) {
            result.setTransform(FontReader.readTuple(reader));
        }

        FloatData region = null;
        // A region is read only when exactly one of bits 4 and 8 is set. Bit 4 alone reads a
        // polygon and bit 8 alone reads a clip. With both or neither set, the region stays null.
        if ((flags & 4) != 0 && (flags & 8) == 0) {
            region = PolygonReader.readPolygon(reader);
        } else if ((flags & 4) == 0 && (flags & 8) != 0) {
            region = ClipReader.readClip(reader);
        }
        result.setSegment(region);

        if ((flags & 64) == 64) {
            result.setBounds(PenReader2.readPen(reader));
        }

        return result;
    }

}
