/*
 * Plays a pie wedge, the arc closed by lines to the centre of its bounds. play builds an Arc2D.PIE
 * from the ArcRecordBase points and bounds with the renderer's arc direction and fills it. It
 * passes the wedge to addShape too, but only when renderer.hasCustomBrush() is true. All reading
 * and writing are inherited.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class PieRecord extends ArcRecordBase {

    public PieRecord(Rectangle rectangle, Point startPoint, Point endPoint) {
        super(rectangle, startPoint, endPoint);
    }

    public PieRecord() {
    }

    @Override
    public int getRecordType() {
        return 0x081A;
    }

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {
        Arc2D.Float arc = createArc(renderer.getState().getArcDirection(), Arc2D.PIE);
        renderer.fillShape(arc);
        if (renderer.hasCustomBrush()) {
            renderer.addShape(arc);
        }
        super.play(renderer, state, options);
    }
}
