/*
 * Record of type 43 that fills its rectangle and then outlines it when the renderer has a pen. The
 * bounds field is inherited from RectRecord.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import java.awt.Rectangle;

public final class RectangleRecord extends com.belvovio.viewer.internal.c.a.i.internal.shapes3.RectRecord {
    // --------------------- Constructors ------------------

    /**
     * Initializes a new instance of the RectangleRecord class.
     */
    public RectangleRecord() {
    }

    /**
     * Initializes a new instance of the RectangleRecord class.
     */
    public RectangleRecord(Rectangle bounds) {
        // Stores the rectangle reference as given; the no-argument constructor leaves bounds
        // unset.
        this.bounds = bounds;
    }

    // --------------------- Properties --------------------

    @Override
    public int getType() {
        return 43;
    }

    // ----------------------- Methods ---------------------


    @Override
    protected void processRecord(com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer renderer, com.belvovio.viewer.internal.imaging.drawing.emf.internal.context.MetafileContext metafile, int state)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException {
        // The fill comes first, so an outline, if drawn, lies on top of it. Without a pen, only
        // the fill is rendered.
        renderer.fill(this.bounds);
        if (renderer.hasPen()) {
            renderer.draw(this.bounds);
        }
    }
}
