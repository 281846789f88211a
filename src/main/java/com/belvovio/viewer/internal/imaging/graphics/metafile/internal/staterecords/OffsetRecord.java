/*
 * Reuses the point reading and writing of PointValueRecord and, on replay, sets the renderer's
 * brush origin from the point's x and y.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.PointValueRecord;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;

import java.awt.Point;

/**
 * Represents EMR_SETBRUSHORGEX binary record.
 */
public final class OffsetRecord extends PointValueRecord {
    public OffsetRecord() {}

    public OffsetRecord(Point offset) {
        // Keeps the caller's Point object itself rather than a copy, so later changes to it alter
        // this record.
        point = offset;
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 image, int offset) throws FormatException2 {
        // point must have been set by read or a constructor before replay.
        renderer.setBrushOrigin(point.x, point.y);
    }
}
