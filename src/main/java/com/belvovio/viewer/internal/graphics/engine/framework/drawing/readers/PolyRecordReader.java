/*
 * Reads the variable section that follows a graphics state's header. The section sizes come from
 * counts on that state, so the state's header must already be parsed.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.shaded.lib.drawing.core.readers.ArrayReader;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.graphics.engine.framework.drawing.structures.GraphicsState;
import com.belvovio.viewer.internal.c.a.e.a.structures.PolyRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.Range;

class PolyRecordReader {

    private final GraphicsState state;

    public PolyRecordReader(GraphicsState state) {
        this.state = state;
    }

    public final PolyRecord read(BinaryReader reader) {
        PolyRecord poly = new PolyRecord();

        // The float values come first in the stream. A count of zero or less skips them and leaves
        // values unset.
        if (this.state.getValueCount() > 0) {
            poly.setValues(ArrayReader.readFloatArray(this.state.getValueCount(), reader));
        }

        if (this.state.getPointCount() > 0) {
            // Each point is a pair of 32-bit integers, 8 bytes, read after all the float values.
            Range[] points = new Range[this.state.getPointCount()];
            for (int i = 0; i < points.length; i++) {
                points[i] = RangeReader.read(reader);
            }
            poly.setPoints(points);
        }

        return poly;
    }
}
