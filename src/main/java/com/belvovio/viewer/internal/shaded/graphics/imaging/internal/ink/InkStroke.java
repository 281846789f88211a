/*
 * Represents one ink stroke as a start, control and end point in layer pixel space, and converts
 * it to and from a PathRecord. Reading takes the first three stored points of a record and scales
 * them by the layer size. toRecord scales back with round-half-to-even, and offset shifts all
 * three points together.
 */
package com.belvovio.viewer.internal.shaded.graphics.imaging.internal.ink;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.fileformats.psd.vectorpaths.PathRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class InkStroke {

    private static final int DEFAULT_COLOR = 0xFFFF00;

    private boolean closed;
    private PointF2 startPoint = new PointF2();
    private PointF2 controlPoint = new PointF2();
    private PointF2 endPoint = new PointF2();

    public InkStroke(PointF2 startPoint, PointF2 controlPoint, PointF2 endPoint, boolean closed) {
        setControlPoint(startPoint);
        setStartPoint(controlPoint);
        setEndPoint(endPoint);
        this.closed = closed;
    }

    /**
     * The record must hold at least three points; any points after the third are ignored.
     */
    public InkStroke(PathRecord record, Size2 scaleSize) {
        this.closed = record.isClosed();
        setStartPoint(toPoint(record.getPoints()[0], scaleSize));
        setControlPoint(toPoint(record.getPoints()[1], scaleSize));
        setEndPoint(toPoint(record.getPoints()[2], scaleSize));
    }

    /**
     * Builds a degenerate stroke whose three points all come from the same point.
     */
    public InkStroke(PointF2 point, boolean closed) {
        this(point, point, point, closed);
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final void setClosed(boolean value) {
        this.closed = value;
    }

    public final PointF2 getStartPoint() {
        return this.startPoint;
    }

    public final void setStartPoint(PointF2 value) {
        this.startPoint = value.copy();
    }

    public final PointF2 getControlPoint() {
        return this.controlPoint;
    }

    public final void setControlPoint(PointF2 value) {
        this.controlPoint = value.copy();
    }

    public final PointF2 getEndPoint() {
        return this.endPoint;
    }

    public final void setEndPoint(PointF2 value) {
        this.endPoint = value.copy();
    }

    /**
     * isPointVisible is supplied by the caller because the stroke stores no visibility. The points
     * go through toShape with the same size that was used for reading.
     */
    public final PathRecord toRecord(boolean isPointVisible, Size2 size) {
        PathRecord pathRecord = new PathRecord();
        pathRecord.setPoints(new Point2[]{toShape(this.startPoint, size),
                toShape(this.controlPoint, size),
                toShape(this.endPoint, size)});
        pathRecord.setClosed(this.closed);
        pathRecord.setVisible(isPointVisible);
        return pathRecord;
    }

    public final void offset(float x, float y) {
        this.setStartPoint(new PointF2(this.startPoint.getX() + x, this.startPoint.getY() + y));
        this.setControlPoint(new PointF2(this.controlPoint.getX() + x, this.controlPoint.getY() + y));
        this.setEndPoint(new PointF2(this.endPoint.getX() + x, this.endPoint.getY() + y));
    }

    // Stored coordinates are fixed-point values with swapped axes
    private static PointF2 toPoint(Point2 point, Size2 scale) {
        // Example with a 100 by 100 layer: kx and ky are both 167769.6, so a stored point
        // (1677696, 838848) becomes about (5.0, 10.0). The stored y feeds X through kx, and the
        // stored x feeds Y through ky.
        float kx = 1.677696E07F / scale.getWidth();
        float ky = 1.677696E07F / scale.getHeight();
        return new PointF2(point.getY() / kx, point.getX() / ky);
    }

    private static Point2 toShape(PointF2 point, Size2 scale) {
        // Inverse of toPoint up to rounding: the point (5.0, 10.0) at 100 by 100 gives back
        // (1677696, 838848).
        float kx = 1.677696E07F / scale.getWidth();
        float ky = 1.677696E07F / scale.getHeight();
        return new Point2(
                TypeHelper.toInt(
                        MathHelper.RoundToEven(point.getY() * ky)),
                TypeHelper.toInt(
                        MathHelper.RoundToEven(point.getX() * kx)));
    }
}
