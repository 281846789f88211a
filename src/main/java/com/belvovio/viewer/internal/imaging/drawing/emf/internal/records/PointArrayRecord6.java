/*
 * Point-array record of type 6 whose processing extends the renderer's current drawing through its
 * points with polylineTo. Reading, writing and the fields come from WidePointArrayRecordBase.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import java.awt.Point;
import java.awt.Rectangle;

public final class PointArrayRecord6 extends WidePointArrayRecordBase {
    // --------------------- Constructors ------------------

    /**
     * Initializes a new instance of the PointArrayRecord6 class.
     */
    public PointArrayRecord6() {
    }

    /**
     * Initializes a new instance of the PointArrayRecord6 class.
     */
    public PointArrayRecord6(Point[] points, Rectangle bounds) {
        // Stores the given references without copying them; the no-argument constructor leaves
        // both fields unset.
        this.points = points;
        this.bounds = bounds;
    }

    // --------------------- Properties --------------------

    @Override
    public int getType() {
        return 6;
    }

    // ----------------------- Methods ---------------------


    @Override
    protected void processRecord(com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer renderer, com.belvovio.viewer.internal.imaging.drawing.emf.internal.context.MetafileContext metafile, int state)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException {
        // polylineTo continues from the renderer's current position, so the result depends on the
        // records processed before this one.
        renderer.polylineTo(points);
    }
}
