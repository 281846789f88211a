/*
 * Plays a chord, the region closed by an arc and the straight line between its ends. play builds
 * an Arc2D.CHORD from the ArcRecordBase data and the renderer's arc direction and fills it. It
 * also passes the chord to addShape, but only when renderer.hasCustomBrush() is true.
 * Serialisation comes entirely from ArcRecordBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class ChordRecord extends ArcRecordBase {

    protected ChordRecord(Rectangle rectangle, Point startPoint, Point endPoint) {
        super(rectangle, startPoint, endPoint);
    }

    public ChordRecord() {
    }

    @Override
    public int getRecordType() {
        return 0x0830;
    }

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {
        Arc2D.Float arc = createArc(renderer.getState().getArcDirection(), Arc2D.CHORD);
        renderer.fillShape(arc);
        if (renderer.hasCustomBrush()) {
            renderer.addShape(arc);
        }
        super.play(renderer, state, options);
    }
}
