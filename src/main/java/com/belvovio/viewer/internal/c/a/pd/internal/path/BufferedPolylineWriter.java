/*
 * Collects the points of each subpath into a list and passes the whole list to emitPolyline when
 * the next subpath starts, when the path closes, or when flushPoints is called directly. Only
 * moveTo creates the list, so a subpath must begin with moveTo before any lineTo. Each callback
 * still calls super, so the superclass also sees every segment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.path;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;

public abstract class BufferedPolylineWriter extends Blend
{
    private ArrayList<Point2D.Double> points;
    protected boolean closing = false;
    protected boolean fill;

    public BufferedPolylineWriter(final boolean fill) {
        this.fill = fill;
    }

    @Override
    public void moveTo(final double x, final double y) throws IOException {
        this.flushPoints();
        (this.points = new ArrayList<Point2D.Double>()).add(new Point2D.Double(x, y));
        super.moveTo(x, y);
    }

    @Override
    public void lineTo(final double x, final double y) throws IOException {
        this.points.add(new Point2D.Double(x, y));
        super.lineTo(x, y);
    }

    @Override
    public void closePath() throws IOException {
        // Set before flushing so emitPolyline can tell a closed subpath from an open one;
        // flushPoints clears it again afterwards.
        this.closing = true;
        this.flushPoints();
        super.closePath();
    }

    // Hands the collected points of the current subpath to the subclass and starts over.
    public void flushPoints() throws IOException {
        if (this.points != null) {
            this.emitPolyline(this.points);
        }
        // Dropping the list means a repeated flush, or a close right after another close, emits
        // nothing.
        this.closing = false;
        this.points = null;
    }

    protected abstract void emitPolyline(final ArrayList<Point2D.Double> p0) throws IOException;
}
