/*
 * Reads one int, the fill color, from the stream into a new solid brush.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.SolidBrush2;

class FillReader {
    public static SolidBrush2 readFill(RecordReader reader) {
        SolidBrush2 brush = new SolidBrush2();
        brush.setColor(StreamHelpers.readInt(reader)); // Color
        return brush;
    }
}
