/*
 * Record of type 91 whose point groups are drawn through the renderer's drawPolyPolygon16 call.
 * Storage and byte layout come from PolyPolygon32Base, which reads and writes each point as 4
 * bytes.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import java.awt.Point;
import java.awt.Rectangle;

public final class PolyBezierInt extends PolyPolygon32Base {
    // --------------------- Constructors ------------------

    /**
     * Initializes a new instance of the PolyBezierInt class.
     */
    public PolyBezierInt() {
    }

    /**
     * Initializes a new instance of the PolyBezierInt class.
     */
    public PolyBezierInt(Point[][] pointGroups, Rectangle bounds) {
        // The base constructor also totals the group lengths into pointCount, so pointGroups and
        // every group in it must be non-null.
        super(pointGroups, bounds);
    }

    // --------------------- Properties --------------------

    @Override
    public int getType() {
        return 91;
    }

    // ----------------------- Methods ---------------------


    @Override
    protected void processRecord(com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer renderer, com.belvovio.viewer.internal.imaging.drawing.emf.internal.context.MetafileContext metafile, int state)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException {
        // Passes all groups to the renderer in one call.
        renderer.drawPolyPolygon16(pointGroups);
    }
}
