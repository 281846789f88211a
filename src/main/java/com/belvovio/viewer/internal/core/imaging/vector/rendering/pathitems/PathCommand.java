/*
 * Holds one path segment as a type code plus its coordinates: 2 move, 4 line, 6 quad, 8 cubic
 * curve, 10 close. The matching static factories create these with 2, 2, 4, 6 and 0 floats. For
 * each type except close, the end point is the last coordinate pair; getPoint, setEndPoint and
 * sendTo locate it from the type. sendTo replays the segment onto a PathSink.
 */
package com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.rendering.paths2.PathSink;

public class PathCommand {
    private int type;
    /**
     * getCoords returns this array without a copy, so writes through it change the command.
     */
    private float[] coords;

    public static PathCommand moveTo(float x, float y) {
        return new PathCommand(2, new float[]{x, y});
    }

    public static PathCommand lineTo(float x, float y) {
        return new PathCommand(4, new float[]{x, y});
    }

    public static PathCommand quadTo(float c1x, float c1y, float x, float y) {
        return new PathCommand(6, new float[]{c1x, c1y, x, y});
    }

    public static PathCommand curveTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
        return new PathCommand(8, new float[]{c1x, c1y, c2x, c2y, x, y});
    }

    public static PathCommand close() {
        return new PathCommand(10, new float[]{});
    }

    /**
     * Only this constructor checks the type code; each factory passes a valid code with an array
     * of the matching length.
     */
    private PathCommand(int type, float[] coords) {
        if (!(type == 2 || type == 4 || type == 6 || type == 8 || type == 10)) {
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
        }
        this.type = type;
        this.coords = coords;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float[] getCoords() {
        return coords;
    }

    /**
     * Writes the first coordinate pair. For a move or line that is the end point, but for a quad
     * or curve it is the first control point.
     */
    public void setFirstPoint(FloatPoint point) {
        coords[0] = point.getX();
        coords[1] = point.getY();
    }

    public void setEndPoint(FloatPoint p) {
        switch (type) {
            case 2:
                coords[0] = p.getX();
                coords[1] = p.getY();
                break;
            case 4:
                coords[0] = p.getX();
                coords[1] = p.getY();
                break;
            case 6:
                coords[2] = p.getX();
                coords[3] = p.getY();
                break;
            case 8:
                coords[4] = p.getX();
                coords[5] = p.getY();
                break;
            case 10:
                break;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    /**
     * Returns a new FloatPoint on each call, so changing it leaves this command untouched; a close
     * has no point and yields null.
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
        }
        throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
    }

    public void sendTo(PathSink sink) {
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
        }
    }
}
