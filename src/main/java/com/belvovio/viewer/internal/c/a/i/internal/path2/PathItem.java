/*
 * Represents one path command as a type code plus a float array of coordinates, with factories for
 * move, line, quad, cubic and close. getEndPoint and setEndPoint locate the end pair according to
 * the type. emit replays the item into a PathSink with the coordinates in stored order.
 * PathBuilder, PathConverter and PathItemList create and read items through these members.
 */
package com.belvovio.viewer.internal.c.a.i.internal.path2;

import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

import java.util.Arrays;

public class PathItem {
    /**
     * The type codes are the even numbers 2 to 10, and the private constructor rejects any other
     * value.
     */
    public static final int MOVE_TO = 2;
    public static final int LINE_TO = 4;
    public static final int QUAD_TO = 6;
    public static final int CUBIC_TO = 8;
    public static final int CLOSE_PATH = 10;

    public static PathItem moveTo(float x, float y) {
        return new PathItem(MOVE_TO, new float[]{x, y});
    }

    public static PathItem lineTo(float x, float y) {

        return new PathItem(LINE_TO, new float[]{x, y});
    }

    /**
     * Coordinates are kept in argument order, and getEndPoint and setEndPoint treat the second
     * pair, (cx, cy), as the end.
     */
    public static PathItem quadTo(float x, float y, float cx, float cy) {
        return new PathItem(QUAD_TO, new float[]{x, y, cx, cy});
    }

    public static PathItem cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        return new PathItem(CUBIC_TO, new float[]{x1, y1, x2, y2, x3, y3});
    }

    public static PathItem close() {
        // A close item has an empty array, so setFirstPoint on it throws
        // ArrayIndexOutOfBoundsException.
        return new PathItem(CLOSE_PATH, new float[]{});
    }

    private int type;
    private float[] coords;

    public PathItem(PathItem item) {
        // Arrays.copyOf gives the copy its own coordinate array, so later coordinate edits to
        // either item stay separate.
        this(item.getType(), Arrays.copyOf(item.coords, item.coords.length));
    }

    private PathItem(int type, float[] coords) {
        if (type != MOVE_TO && type != LINE_TO && type != QUAD_TO && type != CUBIC_TO && type != CLOSE_PATH)
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
        this.type = type;
        this.coords = coords;
    }

    public int getType() {
        return type;
    }

    /**
     * The type is stored without the constructor's check. An unknown value makes getEndPoint and
     * setEndPoint throw and makes emit skip the item.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored array itself, so writes through it change this item.
     */
    public float[] getCoords() {
        return coords;
    }

    /**
     * Writes the first coordinate pair whatever the type; for a quad or a cubic that pair is not
     * the end.
     */
    public void setFirstPoint(FloatPoint p) {
        coords[0] = p.getX();
        coords[1] = p.getY();
    }

    public void setEndPoint(FloatPoint p) {
        switch (type) {
            case MOVE_TO:
                coords[0] = p.getX();
                coords[1] = p.getY();
                break;

            case LINE_TO:
                coords[0] = p.getX();
                coords[1] = p.getY();
                break;

            case QUAD_TO:
                coords[2] = p.getX();
                coords[3] = p.getY();
                break;

            case CUBIC_TO:
                coords[4] = p.getX();
                coords[5] = p.getY();
                break;

            case CLOSE_PATH:
                // Noop
                break;

            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }

    }

    public FloatPoint getEndPoint() {
        switch (type) {
            case MOVE_TO:
                // Each call builds a new FloatPoint, so changing the returned point leaves the
                // item unchanged.
                return new FloatPoint(coords[0], coords[1]);

            case LINE_TO:
                return new FloatPoint(coords[0], coords[1]);

            case QUAD_TO:
                return new FloatPoint(coords[2], coords[3]);

            case CUBIC_TO:
                return new FloatPoint(coords[4], coords[5]);

            case CLOSE_PATH:
                // A close item carries no coordinates, null is returned
                return null;

            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }

    }

    public void emit(PathSink sink) {
        switch (type) {
            case MOVE_TO:
                sink.moveTo(coords[0], coords[1]);
                break;

            case LINE_TO:
                sink.lineTo(coords[0], coords[1]);
                break;

            case QUAD_TO:
                sink.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;

            case CUBIC_TO:
                sink.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;

            case CLOSE_PATH:
                sink.close();
                break;

            default:
                // Unknown type: nothing is emitted
        }
    }
}
