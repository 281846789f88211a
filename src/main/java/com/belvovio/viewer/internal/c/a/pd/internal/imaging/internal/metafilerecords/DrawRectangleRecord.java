/*
 * Plays a plain rectangle from RectangleRecordBase. play fills the inherited bounds, also hands
 * them to addShape only when renderer.hasCustomBrush() is true, and then runs the base play.
 * Reading and writing are inherited unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RectangleRecordBase;

import java.awt.Rectangle;

public final class DrawRectangleRecord extends RectangleRecordBase {

    public DrawRectangleRecord() {
    }

    public DrawRectangleRecord(Rectangle bounds) {
        super(bounds);
    }

    @Override
    public int getRecordType() {
        return 0x041B;
    }

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {
        // The inherited Rectangle is passed directly as the shape, with no conversion to a float
        // shape.
        renderer.fillShape(bounds);
        if (renderer.hasCustomBrush()) {
            renderer.addShape(bounds);
        }
        super.play(renderer, state, options);
    }
}
