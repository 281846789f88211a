/*
 * Represents one path command as a type code plus a flat float array whose length depends on the
 * type. MOVE_TO and LINE_TO use two values, QUAD_TO four, CUBIC_TO six and CLOSE none, with
 * control points first and the end point last. Instances come only from the static factories,
 * which pair each code with the right array size, and they can be changed in place. replayTo feeds
 * an item back into a PathSink.
 */
package com.belvovio.viewer.internal.graphics.path;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.path.PathSink;

public class PathItem {
    /**
     * Only these five codes pass the constructor check. Every switch compares them by value.
     */
    public static final int MOVE_TO = 2;
    public static final int LINE_TO = 4;
    public static final int QUAD_TO = 6;
    public static final int CUBIC_TO = 8;

    public static final int CLOSE = 10;

    private int type;
    /**
     * Handed to callers through getCoordinates, so edits made there change this item.
     */
    private float[] coordinates;

    public static PathItem moveTo(float x, float y) {
        return new PathItem(MOVE_TO, new float[] { x, y });
    }

    public static PathItem lineTo(float x, float y) {
        return new PathItem(LINE_TO, new float[] { x, y });
    }

    public static PathItem quadTo(float controlX, float controlY, float x, float y) {
        return new PathItem(QUAD_TO, new float[] { controlX, controlY, x, y });
    }

    public static PathItem cubicTo(float control1X, float control1Y, float control2X, float control2Y, float x, float y) {
        return new PathItem(CUBIC_TO, new float[] {
                control1X, control1Y,
                control2X, control2Y,
                x, y });
    }

    public static PathItem close() {
        return new PathItem(CLOSE, new float[0]);
    }

    private PathItem(int type, float[] coordinates) {
        if (type != MOVE_TO &&
                type != LINE_TO &&
                type != QUAD_TO &&
                type != CUBIC_TO &&
                type != CLOSE)
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");

        this.type = type;
        this.coordinates = coordinates;
    }

    public int getType() {
        return type;
    }

    /**
     * Unlike the constructor, this makes no check and does not resize the array, so the new type
     * must suit the existing length. A LINE_TO switched to CUBIC_TO makes getEndPoint read index 4
     * of a two-slot array and throw ArrayIndexOutOfBoundsException.
     */
    public void setType(int type) {
        this.type = type;
    }

    public float[] getCoordinates() {
        return coordinates;
    }

    // Overrides point no matter what coordinates count is
    public void setPoint(PointF2 point) {
        // For QUAD_TO and CUBIC_TO this writes the first control point, not the end point. On
        // CLOSE the empty array throws ArrayIndexOutOfBoundsException.
        coordinates[0] = point.getX();
        coordinates[1] = point.getY();
    }

    // At all points ends are placed last
    public void setEndPoint(PointF2 endPoint) {
        switch (type) {
            case MOVE_TO:
                coordinates[0] = endPoint.getX();
                coordinates[1] = endPoint.getY();
                break;
            case LINE_TO:
                coordinates[0] = endPoint.getX();
                coordinates[1] = endPoint.getY();
                break;
            case QUAD_TO:
                coordinates[2] = endPoint.getX();
                coordinates[3] = endPoint.getY();
                break;
            case CUBIC_TO:
                coordinates[4] = endPoint.getX();
                coordinates[5] = endPoint.getY();
                break;
            case CLOSE: break;

            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    public PointF2 getEndPoint() {
        switch (type) {
            case MOVE_TO:
                // Returns a new PointF2 on each call, so changing it leaves the item as it is;
                // setEndPoint is needed to move the end.
                return new PointF2(coordinates[0], coordinates[1]);
            case LINE_TO:
                return new PointF2(coordinates[0], coordinates[1]);
            case QUAD_TO:
                return new PointF2(coordinates[2], coordinates[3]);
            case CUBIC_TO:
                return new PointF2(coordinates[4], coordinates[5]);
            // CLOSE has no end point, so callers get null.
            case CLOSE: return null;

            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    // Replays this item into the given sink
    public void replayTo(PathSink ps) {
        // A type code that matches no case, which setType allows, falls through without calling
        // the sink.
        switch (this.type) {
            case MOVE_TO:
                ps.moveTo2(coordinates[0], coordinates[1]);
                break;

            case LINE_TO:
                ps.lineTo2(coordinates[0], coordinates[1]);
                break;

            case QUAD_TO:
                ps.quadTo2(coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
                break;

            case CUBIC_TO:
                ps.curveTo2(coordinates[0], coordinates[1], coordinates[2], coordinates[3], coordinates[4], coordinates[5]);
                break;

            case CLOSE: ps.closePath2(); break;
        }
    }
}
