/*
 * Represents one path command as a type code plus a flat coordinate array. Move and line use two
 * values, a quadratic uses four (control then end), a cubic uses six (two controls then end), and
 * close uses none. The factory methods fix the array length for each type, and the private
 * constructor rejects any other code. getPoint and setLastPoint find the end point by type, and
 * emit replays the command onto a PathSink.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pathdata;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.path.PathSink;

import java.util.Arrays;

public class PathItem {
    public static final int TYPE_MOVE = 2;
    public static final int TYPE_LINE = 4;
    public static final int TYPE_QUAD = 6;
    public static final int TYPE_CUBIC = 8;
    public static final int TYPE_CLOSE = 10;
    private int type;
    private float[] coords;

    public static PathItem moveTo(float x, float y) {
        return new PathItem(2, new float[]{x, y});
    }

    public static PathItem lineTo(float x, float y) {
        return new PathItem(4, new float[]{x, y});
    }

    public static PathItem quadTo(float controlX, float controlY, float endX, float endY) {
        return new PathItem(6, new float[]{controlX, controlY, endX, endY});
    }

    public static PathItem cubicTo(float controlX, float controlY, float endControlX, float endControlY, float endX, float endY) {
        return new PathItem(TYPE_CUBIC, new float[]{controlX, controlY, endControlX, endControlY, endX, endY});
    }

    public static PathItem close() {
        return new PathItem(TYPE_CLOSE, new float[0]);
    }

    /**
     * Copies the coordinate array, so editing the copy leaves the source untouched.
     */
    public PathItem(PathItem pathItem) {
        this(pathItem.getType(), Arrays.copyOf(pathItem.coords, pathItem.coords.length));
    }

    private PathItem(int type, float[] coords) {
        if (type == 2 || type == 4 || type == 6 || type == 8 || type == 10) {
            this.type = type;
            this.coords = coords;
            return;
        }
        throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
    }

    public int getType() {
        return this.type;
    }

    /**
     * No check is made here; a code outside the five makes getPoint and setLastPoint throw and
     * makes emit do nothing.
     */
    public void setType(int value) {
        this.type = value;
    }

    /**
     * Returns the live array, so writes through it change this item.
     */
    public float[] getCoords() {
        return this.coords;
    }

    /**
     * Overwrites the first coordinate pair, which is the point for move and line and the first
     * control point for quad and cubic. A close item has no coordinates, so calling this on one
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setStartPoint(PointF2 point) {
        this.coords[0] = point.getX();
        this.coords[1] = point.getY();
    }

    /**
     * Moves and lines fall through to the first pair below; a quad's end is at indices 2–3, a
     * cubic's end at 4–5, and a close item has no point to set.
     */
    public void setLastPoint(PointF2 point) {
        int i = this.type;
        if (i != 2) {
            if (i != 4) {
                if (i == 6) {
                    this.coords[2] = point.getX();
                    this.coords[3] = point.getY();
                    return;
                } else if (i == TYPE_CUBIC) {
                    this.coords[4] = point.getX();
                    this.coords[5] = point.getY();
                    return;
                } else if (i == TYPE_CLOSE) {
                    return;
                } else {
                    throw new IllegalArgumentException("Illegal type " + this.type + " for PathItem ");
                }
            }
        }
        this.coords[0] = point.getX();
        this.coords[1] = point.getY();
    }

    /**
     * Returns a new PointF2 for the end point using the same index mapping as setLastPoint; a
     * close item returns null.
     */
    public PointF2 getPoint() {
        int i = this.type;
        if (i != 2) {
            if (i != 4) {
                if (i == 6) {
                    return new PointF2(this.coords[2], this.coords[3]);
                } else if (i == TYPE_CUBIC) {
                    return new PointF2(this.coords[4], this.coords[5]);
                } else if (i == TYPE_CLOSE) {
                    return null;
                } else {
                    throw new IllegalArgumentException("Illegal type " + this.type + " for PathItem ");
                }
            }
        }
        return new PointF2(this.coords[0], this.coords[1]);
    }

    /**
     * An unknown type code emits nothing instead of throwing.
     */
    public void emit(PathSink pathSink) {
        int type = this.type;
        if (type == 2) {
            pathSink.moveTo(this.coords[0], this.coords[1]);
        } else if (type == 4) {
            pathSink.lineTo(this.coords[0], this.coords[1]);
        } else if (type == 6) {
            pathSink.quadTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3]);
        } else if (type == TYPE_CUBIC) {
            pathSink.cubicTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3], this.coords[4], this.coords[5]);
        } else if (type == TYPE_CLOSE) {
            pathSink.closePath();
        }
    }
}
