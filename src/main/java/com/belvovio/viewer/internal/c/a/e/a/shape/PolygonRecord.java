package com.belvovio.viewer.internal.c.a.e.a.shape;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.Point;

/**
 * The META_POLYGON record draws a polygon consisting of two or more vertexes
 * connected by straight lines. The polygon is outlined by using the current
 * pen and filled by using the current brush and polygon fill mode. The polygon
 * is closed automatically by drawing a line from the last vertex to the first.
 */
public final class PolygonRecord extends PointsRecord {

    /**
     * Initializes a new empty instance of PolygonRecord
     */
    public PolygonRecord() {
    }

    /**
     * Initializes a new instance of PolygonRecord
     */
    public PolygonRecord(Point[] points) {
        super(points);
    }

    @Override
    public int getRecordType() {
        // Record function value identifying META_POLYGON.
        return 804;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        // The polygon is drawn before the base play, and, unlike a polyline, its last vertex joins
        // back to the first.
        context.drawPolygon(this.points);
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }
}
