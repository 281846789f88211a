/*
 * Reads a pen as a header and a fixed run of int32 and float fields, followed by a color table.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Metrics;
import com.belvovio.viewer.internal.c.a.s.c.numeric.ShortCast;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PenReader {
    public static Metrics readPen(final BinaryReader r) {
        final Metrics pen = new Metrics();
        pen.setHeader(HeaderReader2.readHeader(r));
        pen.setTimestamp(r.readInt32());
        // Beta and alpha each take a full int32 slot in the stream but are narrowed to short
        // through ShortCast.
        pen.setBeta(ShortCast.toShort(r.readInt32()));
        pen.setStride(r.readInt32());
        pen.setExtent(r.readInt32());
        pen.setMode(r.readInt32());
        pen.setAlpha(ShortCast.toShort(r.readInt32()));
        pen.setWeight(r.readFloat());
        pen.setShift(r.readInt32());
        pen.setRatio(r.readFloat());
        pen.setDelta(r.readFloat());
        pen.setGamma(r.readFloat());
        pen.setPriority(r.readInt32());
        pen.setIndex(r.readInt32());
        pen.setSpacing(r.readInt32());
        // The table reader is handed the pen only after all its scalar fields are set, so this
        // call stays last.
        pen.setPath(new ColorTableReader(pen).readColorTable(r));
        return pen;
    }
}
