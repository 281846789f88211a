/*
 * Holds one path command as a type code and a flat coordinate array, and replays it onto a
 * PathSink. The factories fix the layout: one point for types 2 and 4, control point then end for
 * 6, two control points then end for 8. The builders queue these items and may retype one briefly
 * while writing it.
 */
package com.belvovio.viewer.internal.c.a.e.a.path;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.transform.PathSink;

import java.util.Arrays;

public class PathItem {

    // Типы: 2 - moveTo, 4 - lineTo, 6 - quadTo, 8 - cubicTo, 10 - close
    private int type;
    /**
     * Laid out as x, y pairs; for types 2 to 8 the end point is the last pair.
     */
    private float[] coords;

    public static PathItem ofPoint(float x, float y) {
        return new PathItem(2, new float[]{x, y});
    }

    public static PathItem ofAltPoint(float x, float y) {
        return new PathItem(4, new float[]{x, y});
    }

    public static PathItem ofQuad(float x1, float y1, float x2, float y2) {
        return new PathItem(6, new float[]{x1, y1, x2, y2});
    }

    public static PathItem ofCubic(float x1, float y1, float x2, float y2, float x3, float y3) {
        return new PathItem(8, new float[]{x1, y1, x2, y2, x3, y3});
    }

    public PathItem(PathItem item) {
        // Copies the coordinate array, so the new item shares no state with the source.
        this(item.getType(), Arrays.copyOf(item.coords, item.coords.length));
    }

    private PathItem(int type, float[] coords) {
        // Only the five known codes pass here; setType does no check, so a later unknown code
        // makes toPoint throw while emit writes nothing.
        if (type != 2 && type != 4 && type != 6 && type != 8 && type != 10)
            throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem");
        this.type = type;
        this.coords = coords;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FloatPoint toPoint() {
        // Returns the end point: coords[2..3] for a quad, coords[4..5] for a cubic; a close item
        // has no point and gives null.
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
                throw new IllegalArgumentException("Illegal type " + type + " for StrokeItem ");
        }
    }

    public void emit(PathSink target) {
        switch (type) {
            case 2:
                target.moveTo(coords[0], coords[1]);
                break;
            case 4:
                target.lineTo(coords[0], coords[1]);
                break;
            case 6:
                target.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case 8:
                target.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case 10:
                target.close();
                break;
            default:
                break;
        }
    }

}
