/*
 * Builds or parses a single point through PointValueRecord and, on replay, hands that point to the
 * renderer as the new window origin.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.PointValueRecord;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;

import java.awt.Point;

/**
 * Represents EMR_SETWINDOWORGEX binary record.
 */
public final class PointCompactRecord extends PointValueRecord {
    public PointCompactRecord() {}

    public PointCompactRecord(int x, int y) {
        // Creates a fresh Point, so the record shares no state with the caller.
        point = new Point(x, y);
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 image, int offset) throws FormatException2 {
        // The Point object itself is passed, not its separate coordinates as in the brush-origin
        // record.
        renderer.setWindowOrigin(point);
    }
}
