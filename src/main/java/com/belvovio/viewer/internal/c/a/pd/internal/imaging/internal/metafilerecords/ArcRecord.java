/*
 * Plays an open arc: play builds an Arc2D.OPEN from the inherited bounds and start and end points,
 * using the arc direction in the renderer's state, hands it to renderer.addShape and then runs the
 * base play. Reading, writing and sizing all come from ArcRecordBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class ArcRecord extends ArcRecordBase {

    public ArcRecord(Rectangle rectangle, Point startPoint, Point endPoint) {
        super(rectangle, startPoint, endPoint);
    }

    public ArcRecord() {
    }

    @Override
    public int getRecordType() {
        return 0x0817;
    }

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {
        renderer.addShape(createArc(renderer.getState().getArcDirection(), Arc2D.OPEN));
        super.play(renderer, state, options);
    }
}
