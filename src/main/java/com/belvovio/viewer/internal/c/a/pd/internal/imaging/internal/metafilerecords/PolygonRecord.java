/*
 * Plays a closed polygon: the points that PointArrayRecord parses and writes go unchanged to
 * renderer.drawPolygon, and the base play runs afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;

import java.awt.Point;

public final class PolygonRecord extends PointArrayRecord {

    public PolygonRecord() {
    }

    public PolygonRecord(Point[] points) {
        super(points);
    }

    @Override
    public int getRecordType() {
        return 0x0324;
    }

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {
        // Differs from PolylineRecord only in this renderer call and the record type.
        renderer.drawPolygon(points);
        super.play(renderer, state, options);
    }
}
