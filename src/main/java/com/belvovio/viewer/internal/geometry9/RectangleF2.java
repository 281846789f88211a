/*
 * A mutable float rectangle with public x, y, width and height fields that supports value copies
 * and field-by-field equality. duplicate fills a fresh instance through copyTo, and both clone and
 * Clone return such a copy.
 */
package com.belvovio.viewer.internal.geometry9;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

public class RectangleF2 extends CloneBase {

    public float x;
    public float y;
    public float width;
    public float height;

    public RectangleF2() {
        super();
    }

    public RectangleF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static RectangleF2 empty() {
        return new RectangleF2(0, 0, 0, 0);
    }

    /**
     * Overwrites all four fields of the given target, which must be non-null, with this
     * rectangle's values.
     */
    public void copyTo(RectangleF2 x) {
        x.x = this.x;
        x.y = this.y;
        x.width = this.width;
        x.height = this.height;
    }

    public RectangleF2 duplicate() {
        RectangleF2 result = new RectangleF2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    /**
     * Uses ==, so a field holding NaN never matches, even against an identical copy.
     */
    private boolean hasSameValues(RectangleF2 arg) {
        return arg.x == this.x && arg.y == this.y && arg.width == this.width && arg.height == this.height;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument stops here; otherwise the check below returns
        // false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Subclass instances pass this test and are compared on the four fields alone.
        if (!(obj instanceof RectangleF2)) {
            return false;
        }
        return hasSameValues((RectangleF2) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }
}
