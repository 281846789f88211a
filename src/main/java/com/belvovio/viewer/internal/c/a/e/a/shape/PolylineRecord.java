package com.belvovio.viewer.internal.c.a.e.a.shape;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.Point;

/**
 * The META_POLYLINE record draws a series of line segments by connecting the points in the specified array
 */
public final class PolylineRecord extends PointsRecord {

    /**
     * Initializes a new empty instance of PolylineRecord
     */
    public PolylineRecord() {
    }

    /**
     * Initializes a new instance of PolylineRecord
     */
    public PolylineRecord(Point[] points) {
        super(points);
    }

    @Override
    public int getRecordType() {
        // Record function value identifying META_POLYLINE.
        return 805;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        // Segments join consecutive points in array order, and unlike the polygon record no
        // closing segment is added.
        context.drawPolyline(this.points);
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }
}
