/*
 * Record of type 64 whose processing strokes the path the renderer already holds. Its bounds field
 * is inherited from PairOperandsB and can be preset through the second constructor.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import java.awt.Rectangle;

public final class EndPathRecord extends PairOperandsB {
    // --------------------- Constructors ------------------

    /**
     * Initializes a new instance of the EndPathRecord class.
     */
    public EndPathRecord() {
    }

    /**
     * Initializes a new instance of the EndPathRecord class.
     */
    public EndPathRecord(Rectangle bounds) {
        // Stores the given rectangle reference as is, without copying it; the no-argument
        // constructor leaves the field unset.
        this.bounds = bounds;
    }

    // --------------------- Properties --------------------

    @Override
    public int getType() {
        return 64;
    }

    // ----------------------- Methods ---------------------


    @Override
    protected void processRecord(com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer renderer, com.belvovio.viewer.internal.imaging.drawing.emf.internal.context.MetafileContext metafile, int state)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException {
        // Only strokes the renderer's current path. The bounds field plays no part in what gets
        // drawn.
        renderer.strokePath();
    }
}
