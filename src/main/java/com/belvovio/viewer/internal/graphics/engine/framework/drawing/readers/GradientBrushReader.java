/*
 * Reads a gradient brush: two 32-bit start values followed by a body that RegionBodyReader parses.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.GradientBrush;
import com.belvovio.viewer.internal.graphics.engine.framework.drawing.structures.GradientStops;

class GradientBrushReader {

    private final int size;

    public GradientBrushReader(int size) {
        this.size = size;
    }

    public final GradientBrush readGradientBrush(BinaryReader reader) {
        GradientBrush brush = new GradientBrush();
        // startX is also passed as the body's flags, so it decides whether a matrix follows.
        brush.setStartX(reader.readInt32());
        brush.setStartY(reader.readInt32());
        // The body gets the object size minus the two integers just read. A size of 60 leaves 52.
        int bodySize = this.size - 8;
        RegionBodyReader regionBodyReader = new RegionBodyReader(brush.getStartX(), bodySize);
        GradientStops stops = regionBodyReader.read(reader);
        brush.setStops(stops);

        return brush;
    }
}
