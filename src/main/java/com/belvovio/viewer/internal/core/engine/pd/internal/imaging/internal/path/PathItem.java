/*
 * Represents one path segment as a type code and a flat coordinate array. It offers factories for
 * each segment kind, access to the end point and dispatch to a PathVisitor. The codes 2, 4, 6, 8
 * and 10 hold 2, 2, 4, 6 and 0 floats, with control points first and the end point last.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.path;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.drawing2.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

import java.util.Arrays;

public class PathItem {
    public static final int MOVE_TO = 2;
    public static final int LINE_TO = 4;
    public static final int QUAD_TO = 6;
    public static final int CURVE_TO = 8;
    public static final int CLOSE = 10;
    private int type;
    private float[] coords;

    public static PathItem moveTo(float x, float y) {
        return new PathItem(2, new float[]{x, y});
    }

    public static PathItem lineTo(float x, float y) {
        return new PathItem(4, new float[]{x, y});
    }

    public static PathItem quadTo(float cx, float cy, float ex, float ey) {
        return new PathItem(6, new float[]{cx, cy, ex, ey});
    }

    public static PathItem curveTo(float c1x, float c1y, float c2x, float c2y, float ex, float ey) {
        return new PathItem(8, new float[]{c1x, c1y, c2x, c2y, ex, ey});
    }

    public static PathItem close() {
        return new PathItem(10, new float[0]);
    }

    public PathItem(PathItem item) {
        // Copies the coordinate array, so editing the copy leaves the source untouched, unlike
        // getCoords, which hands out the live array.
        this(item.getType(), Arrays.copyOf(item.coords, item.coords.length));
    }

    private PathItem(int type, float[] coords) {
        // Only the five codes pass here, so every factory call succeeds.
        if (type != 2 && type != 4 && type != 6 && type != 8 && type != 10) {
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
        } else {
            this.type = type;
            this.coords = coords;
        }
    }

    public int getType() {
        return this.type;
    }

    /**
     * Takes any value without checking it or resizing coords; a code outside the five makes setEnd
     * and getEnd throw and makes accept do nothing.
     */
    public void setType(int type) {
        this.type = type;
    }

    public float[] getCoords() {
        return this.coords;
    }

    public void setStart(PathOperation2 start) {
        // Writes the first two floats. For move and line these are the end, but for quad and cubic
        // they are the first control point. A close item has an empty array, so this throws
        // ArrayIndexOutOfBoundsException.
        this.coords[0] = start.getX();
        this.coords[1] = start.getY();
    }

    public void setEnd(PathOperation2 end) {
        // The end sits in the last two floats; a close item is left unchanged and any other code
        // throws.
        switch (this.type) {
            case 2:
                this.coords[0] = end.getX();
                this.coords[1] = end.getY();
                break;
            case 4:
                this.coords[0] = end.getX();
                this.coords[1] = end.getY();
                break;
            case 5:
            case 7:
            case 9:
            default:
                throw new IllegalArgumentException("Illegal type " + this.type + " for PathItem ");
            case 6:
                this.coords[2] = end.getX();
                this.coords[3] = end.getY();
                break;
            case 8:
                this.coords[4] = end.getX();
                this.coords[5] = end.getY();
            case 10:
        }

    }

    public PathOperation2 getEnd() {
        // Returns a new point on each call, so changing it does not change the item; a close item
        // gives null, which callers must handle.
        switch (this.type) {
            case 2:
                return new PathOperation2(this.coords[0], this.coords[1]);
            case 4:
                return new PathOperation2(this.coords[0], this.coords[1]);
            case 5:
            case 7:
            case 9:
            default:
                throw new IllegalArgumentException("Illegal type " + this.type + " for PathItem ");
            case 6:
                return new PathOperation2(this.coords[2], this.coords[3]);
            case 8:
                return new PathOperation2(this.coords[4], this.coords[5]);
            case 10:
                return null;
        }
    }

    public void accept(PathVisitor visitor) {
        // An unknown code makes no visitor call.
        switch (this.type) {
            case 2:
                visitor.moveTo(this.coords[0], this.coords[1]);
                break;
            case 4:
                visitor.lineTo(this.coords[0], this.coords[1]);
                break;
            case 6:
                visitor.quadTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3]);
                break;
            case 8:
                visitor.curveTo(this.coords[0], this.coords[1], this.coords[2], this.coords[3], this.coords[4], this.coords[5]);
                break;
            case 10:
                visitor.closePath();
                break;
            default:
                break;
        }

    }
}
