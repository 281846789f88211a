/*
 * One path segment, stored as a type code and a flat coordinate array whose last pair is the end
 * point. The factories fix the array length for each type: two, two, four, six or zero. The
 * constructor rejects any other code. getPoint, setEndPointCoords and dispatchTo switch on the
 * code to read, change or forward the coordinates.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.path;

import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathSink;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

public class PathItem {

    // segment type: 2 move, 4 line, 6 quad, 8 cubic, 10 close
    private int type;
    /**
     * getCoords returns this array itself, and the setters edit it in place, so a change through
     * any reference alters this item.
     */
    private float[] coords;

    public static PathItem moveTo(float x, float y) {
        return new PathItem(2, new float[]{x, y});
    }

    public static PathItem lineTo(float x, float y) {
        return new PathItem(4, new float[]{x, y});
    }

    public static PathItem quadTo(float x1, float y1, float x2, float y2) {
        return new PathItem(6, new float[]{x1, y1, x2, y2});
    }

    public static PathItem cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        return new PathItem(8, new float[]{x1, y1, x2, y2, x3, y3});
    }

    public static PathItem closePath() {
        return new PathItem(10, new float[0]);
    }

    /**
     * Only the code is checked, not the coordinate count; the factories keep the two consistent.
     */
    private PathItem(int type, float coords[]) {
        if (type != 2 &&
                type != 4 &&
                type != 6 &&
                type != 8 &&
                type != 10) {
            throw new IllegalArgumentException("Illegal type " + type +
                    " for PathItem");
        }

        this.type = type;
        this.coords = coords;
    }

    public int getType() {
        return type;
    }

    public float[] getCoords() {
        return coords;
    }

    /**
     * Writes the first pair whatever the type: the end point of a move or line, the first control
     * point of a quad or cubic, and an ArrayIndexOutOfBoundsException for a close, whose array is
     * empty.
     */
    public void setPoint(FloatPoint p) {
        coords[0] = p.getX();
        coords[1] = p.getY();
    }

    public void setEndPointCoords(FloatPoint point) {
        switch (type) {
            case 2:
                coords[0] = point.getX();
                coords[1] = point.getY();
                break;
            case 4:
                coords[0] = point.getX();
                coords[1] = point.getY();
                break;
            case 6:
                coords[2] = point.getX();
                coords[3] = point.getY();
                break;
            case 8:
                coords[4] = point.getX();
                coords[5] = point.getY();
                break;
            case 10:
                break;
            // This branch cannot run, since the constructor admits only the five codes handled
            // above.
            default:
                throw new IllegalArgumentException("Illegal type " + type +
                        " for PathItem ");
        }
    }

    /**
     * Returns a new point, so changing it does not touch the item; a close has no end point and
     * yields null, which callers have to handle.
     */
    public FloatPoint getPoint() {
        switch (type) {
            case 2:
                return new FloatPoint(coords[0], coords[1]);
            case 4:
                return new FloatPoint(coords[0], coords[1]);
            case 6:
                return new FloatPoint(coords[2], coords[3]);
            case 8:
                return new FloatPoint(coords[4], coords[5]);
            case 10:
                return null;
            default:
                throw new IllegalArgumentException("Illegal type " + type +
                        " for PathItem ");
        }
    }

    /**
     * Forwards the coordinates in stored order to the matching sink call.
     */
    public void dispatchTo(PathSink sink) {

        switch (type) {
            case 2:
                sink.moveTo(coords[0], coords[1]);
                break;
            case 4:
                sink.lineTo(coords[0], coords[1]);
                break;
            case 6:
                sink.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case 8:
                sink.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case 10:
                sink.closePath();
                break;
        }

    }

}
