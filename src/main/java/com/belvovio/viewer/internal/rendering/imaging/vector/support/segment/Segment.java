/*
 * Represents one path command as an integer type and a flat coordinate array: 2 is a move, 4 a
 * line, 6 a quadratic, 8 a cubic and 10 a close, matching the factory methods. For every type
 * except close, the end point is the last coordinate pair, and the end-point accessors and emit
 * rely on that layout. Instances are made only through the factories, and the constructor rejects
 * any other type, so type stays one of these five values.
 */
package com.belvovio.viewer.internal.rendering.imaging.vector.support.segment;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.path.PathSink;

public class Segment {

    private int type;
    private float[] coords;

    public static Segment ofMove(float x, float y) {
        return new Segment(2, new float[]{x, y});
    }

    public static Segment ofLine(float x, float y) {
        return new Segment(4, new float[]{x, y});
    }

    public static Segment ofQuad(float x1, float y1, float x2, float y2) {
        return new Segment(6, new float[]{x1, y1, x2, y2});
    }

    public static Segment ofCurve(float x1, float y1, float x2, float y2, float x3, float y3) {
        return new Segment(8, new float[]{x1, y1, x2, y2, x3, y3});
    }

    public static Segment ofClose() {
        return new Segment(10, new float[0]);
    }

    private Segment(int type, float[] coords) {
        if ((type != 2) && (type != 4) && (type != 6)
                && (type != 8) && (type != 10)) {
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
        }
        this.type = type;
        this.coords = coords;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the internal array itself, so writing into it changes this segment.
     */
    public float[] getCoords() {
        return coords;
    }

    /**
     * Writes the first coordinate pair, which is the end point only for moves and lines. For a
     * quad or a curve it replaces the first control point, and on a close it throws because the
     * array is empty.
     */
    public void setPoint(FloatPoint point) {
        coords[0] = point.getX();
        coords[1] = point.getY();
    }

    /**
     * Moves only the segment's end and leaves its control points as they were; a close ignores the
     * call.
     */
    public void setEndPoint(FloatPoint result) {
        switch (type) {
            case 2:
                coords[0] = result.getX();
                coords[1] = result.getY();
                break;
            case 4:
                coords[0] = result.getX();
                coords[1] = result.getY();
                break;
            case 6:
                coords[2] = result.getX();
                coords[3] = result.getY();
                break;
            case 8:
                coords[4] = result.getX();
                coords[5] = result.getY();
                break;
            case 10:
                break;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    /**
     * Each call creates a new FloatPoint, and a close returns null.
     */
    public FloatPoint getEndPoint() {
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
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    /**
     * Unknown types would fall through without any call, but the constructor's check keeps that
     * case from arising.
     */
    public void emit(PathSink strokeController) {
        switch (type) {
            case 2:
                strokeController.moveTo(coords[0], coords[1]);
                break;
            case 4:
                strokeController.lineTo(coords[0], coords[1]);
                break;
            case 6:
                strokeController.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case 8:
                strokeController.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case 10:
                strokeController.closePath();
                break;
        }
    }
}
