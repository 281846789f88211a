/*
 * Plays an ellipse inscribed in the inherited bounds. play fills it, also passes it to addShape
 * only when renderer.hasCustomBrush() is true, and then runs the base play. Serialisation is
 * inherited from RectangleRecordBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RectangleRecordBase;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public final class EllipseRecord extends RectangleRecordBase {

    public EllipseRecord(Rectangle bounds) {
        super(bounds);
    }

    public EllipseRecord() {
    }

    @Override
    public int getRecordType() {
        return 0x0418;
    }

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {
        // One Ellipse2D is built per play and used for both the fill and addShape. For example,
        // bounds 10,20,30,40 give an ellipse centred at 25,40.
        Ellipse2D.Float ellipse = new Ellipse2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
        renderer.fillShape(ellipse);
        if (renderer.hasCustomBrush()) {
            renderer.addShape(ellipse);
        }
        super.play(renderer, state, options);
    }
}
