/*
 * Reads a pen's left, top and line width, then uses the left value as the flag word for the
 * drawing attributes that follow. For example, a left value of 3 reads a transform and then a
 * width.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.Pen;
import com.belvovio.viewer.internal.io7.RecordReader;

class DrawPathReader {
    public static Pen readDrawPath(RecordReader reader) {
        Pen result = new Pen();
        result.setLeft(reader.readInt32());
        result.setTop(reader.readInt32());
        result.setLineWidth(reader.readSingle());

        DrawPathFlagsReader drawPathReader = new DrawPathFlagsReader(result.getLeft());
        result.setAttributes(drawPathReader.readDrawPathFlags(reader));
        return result;
    }

}
