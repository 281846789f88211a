/*
 * Holds one path command as a type code and a coordinate array: 2 move, 4 line, 6 quad and 8
 * cubic, each with its end point last, and 10 close, which has no end point. Items are made by the
 * factories and duplicated by the copy constructor. They are asked for their end point during the
 * cap intersection searches and replayed onto a Graphics2 by applyTo.
 */
package com.belvovio.viewer.internal.c.a.n.internal.path;

import com.belvovio.viewer.internal.imaging.render.vector.internal.canvas.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;

import java.util.Arrays;

public class PathItem {
    private int type;
    /**
     * The length follows the type: 2 for move and line, 4 for quad, 6 for cubic. The factories
     * keep the array they create, and the copy constructor gives each copy its own.
     */
    private float[] coords;

    public static PathItem newMoveTo(float x1, float y1) {
        return new PathItem(
                2,
                new float[] { x1, y1 });
    }

    public static PathItem newLineTo(float x1, float y1) {
        return new PathItem(
                4,
                new float[] { x1, y1 });
    }

    public static PathItem newQuadTo(float cx, float cy, float x1, float y1) {
        return new PathItem(
                6,
                new float[] { cx, cy, x1, y1 });
    }

    public static PathItem newCubicTo(float cx1, float cy1, float cx2, float cy2, float x1, float y1) {
        return new PathItem(
                8,
                new float[] { cx1, cy1, cx2, cy2, x1, y1 });
    }

    public PathItem(PathItem src) {
        this(src.getType(), Arrays.copyOf(src.coords, src.coords.length));
    }

    /**
     * Rejects any type code outside the five known ones; the number of coordinates is not checked
     * against the type.
     */
    private PathItem(int type, float[] coords) {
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
     * No check here: drainRight uses this to replay an item briefly as a move. An unknown type
     * makes endPoint throw and applyTo do nothing.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns a new point built from the item's last coordinate pair; close items return null, and
     * the intersection searches skip them.
     */
    public FloatPoint endPoint() {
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

    public void applyTo(Graphics2 target) {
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
                target.closePath();
                break;
            default:
                break;
        }
    }
}
