/*
 * Builds or parses a single point through PointValueRecord and, on replay, gives that point to the
 * renderer as the new viewport origin.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.PointValueRecord;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;

import java.awt.Point;

/**
 * Represents EMR_SETVIEWPORTORGEX binary record.
 */
public final class PointRecord extends PointValueRecord {
    public PointRecord() {}

    public PointRecord(int x, int y) {
        // A fresh Point is allocated, so the record holds no reference to caller state.
        point = new Point(x, y);
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 metafile, int offset) throws FormatException2 {
        // point must have been set by read or a constructor before replay.
        renderer.setViewportOrigin(point);
    }
}
