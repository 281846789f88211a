package com.belvovio.viewer.internal.graphics.path2;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.transform.PathConsumer;

import java.util.Arrays;

/**
 * StrokeItem represents a light path operation. Such operations are {@code moveTo}, {@code lineTo},
 * {@code quadTo}, {@code cubicTo}, {@code closePath}. This class is needed to keep information about path operations
 * much like a {@code PathIterator} does, but allows to modify it.
 * Item types: 2 - moveTo, 4 - lineTo, 6 - quadTo, 8 - cubicTo, 10 - closePath.
 */
public class StrokeItem {

    /**
     * One of 2, 4, 6, 8 or 10, as listed in the class comment. setType can change it after
     * construction.
     */
    private int type;
    /**
     * The length follows the type: 2 for moveTo and lineTo, 4 for quadTo, 6 for cubicTo.
     */
    private float[] coords;

    /**
     * Creates moveTo item.
     * @param x x-coordinate of point to move to.
     * @param y y-coordinate of point to move to.
     * @return new moveTo item.
     */
    public static StrokeItem ofMoveTo(float x, float y) {
        return new StrokeItem(2, new float[]{x, y});
    }

    /**
     * Creates lineTo item.
     * @param x x-coordinate of point to line to.
     * @param y y-coordinate of point to line to.
     * @return new lineTo item.
     */
    public static StrokeItem ofLineTo(float x, float y) {
        return new StrokeItem(4, new float[]{x, y});
    }

    /**
     * Creates quadTo item.
     * @param q1x x-coordinate of first quadratic control point.
     * @param q1y y-coordinate of first quadratic control point.
     * @param q2x x-coordinate of second quadratic control point.
     * @param q2y y-coordinate of second quadratic control point.
     * @return new quadTo item.
     */
    public static StrokeItem ofQuad(float q1x, float q1y, float q2x, float q2y) {
        return new StrokeItem(6, new float[]{q1x, q1y, q2x, q2y});
    }

    /**
     * Creates cubicTo item.
     * @param c1x x-coordinate of first cubic control point.
     * @param c1y y-coordinate of first cubic control point.
     * @param c2x x-coordinate of second cubic control point.
     * @param c2y y-coordinate of second cubic control point.
     * @param c3x x-coordinate of third cubic control point.
     * @param c3y y-coordinate of third cubic control point.
     * @return new cubicTo item.
     */
    public static StrokeItem ofCubic(float c1x, float c1y, float c2x, float c2y, float c3x, float c3y) {
        return new StrokeItem(8, new float[]{c1x, c1y, c2x, c2y, c3x, c3y});
    }

    /**
     * Copies the coordinate array, so changing the copy leaves the original untouched. The type is
     * validated again.
     */
    public StrokeItem(StrokeItem other) {
        this(other.getType(), Arrays.copyOf(other.coords, other.coords.length));
    }

    /**
     * Rejects unknown types at construction. The array is stored as given, not copied.
     */
    private StrokeItem(int type, float[] coords) {
        switch (type) {
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
                break;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem");
        }

        this.type = type;
        this.coords = coords;
    }

    public int getType() {
        return type;
    }

    /**
     * Not validated here: applyTo ignores an unknown type, and toPoint throws
     * IllegalArgumentException for it.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * If this is a moveTo, lineTo, quadTo or cubicTo, get the point to move to, line to or the last control point.
     * @return point to move to, line to or the last control point; {@code null} for closePath.
     */
    public FloatPoint toPoint() {
        switch (type) {
            case 8:
                return new FloatPoint(coords[4], coords[5]);
            case 6:
                return new FloatPoint(coords[2], coords[3]);
            case 2:
            case 4:
                return new FloatPoint(coords[0], coords[1]);
            case 10:
                return null;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem ");
        }
    }

    /**
     * Applies the item to the target {@code PathConsumer} using specified sink.
     * @param sink is a sink to apply operation to.
     */
    public void applyTo(PathConsumer sink) {
        // Reads as many coordinates as the type needs. If setType has switched to a type needing
        // more than the array holds, this throws ArrayIndexOutOfBoundsException.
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
                sink.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case 10:
                sink.closePath();
                break;
        }
    }
}
