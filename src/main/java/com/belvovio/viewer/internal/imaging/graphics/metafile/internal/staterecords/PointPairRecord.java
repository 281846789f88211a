/*
 * Builds or parses a single point through PointOperandRecord and, on replay, moves the renderer's
 * current position to that point's x and y.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.records.PointOperandRecord;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;

import java.awt.Point;

/**
 * Represents EMR_MOVETOEX binary record.
 */
public final class PointPairRecord extends PointOperandRecord {
    public PointPairRecord() {}

    public PointPairRecord(int x, int y) {
        // A fresh Point is allocated from the two coordinates.
        point = new Point(x, y);
    }

    @Override
    public int getType() {
        return 27;
    }

    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 image, int offset) throws FormatException2 {
        // Coordinates go to the renderer as two ints; point must have been set by read or the
        // constructor first.
        renderer.moveTo(point.x, point.y);
    }
}
