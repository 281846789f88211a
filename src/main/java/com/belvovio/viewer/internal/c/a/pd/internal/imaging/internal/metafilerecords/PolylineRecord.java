/*
 * Plays an open line through the points that PointArrayRecord parses and writes: play passes them
 * unchanged to renderer.drawPolyline, then runs the base play.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;

import java.awt.Point;

public final class PolylineRecord extends PointArrayRecord {

    public PolylineRecord() {
    }

    public PolylineRecord(Point[] points) {
        super(points);
    }

    @Override
    public int getRecordType() {
        return 0x0325;
    }

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {
        // Nothing is filled here, unlike the rectangle, ellipse, chord and pie records, which call
        // fillShape.
        renderer.drawPolyline(points);
        super.play(renderer, state, options);
    }
}
