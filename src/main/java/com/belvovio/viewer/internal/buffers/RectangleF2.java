/*
 * Mutable single-precision rectangle made of an origin and a size, with derived right and bottom
 * edges, value equality, a rotated-bits hash, invariant-culture text and copy-based cloning.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.TypedBase;

@ArrayMarker
public class RectangleF2 extends TypedBase {
    private static final RectangleF2 EMPTY = new RectangleF2();
    private float x;
    private float y;
    private float width;
    private float height;

    public RectangleF2() {
        super();
    }

    public RectangleF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getRight() {
        // Right and bottom are the origin plus the extent: x 2.5 and width 4 give a right edge of
        // 6.5.
        return this.getX() + this.getWidth();
    }

    public float getBottom() {
        return this.getY() + this.getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RectangleF2)) {
            return false;
        } else {
            RectangleF2 other = ((RectangleF2) obj).copy();
            // Compares the four fields with exact float equality and, unlike PointF2, does not
            // compare runtime types.
            return other.getX() == this.getX() && other.getY() == this.getY() && other.getWidth() == this.getWidth() && other.getHeight() == this.getHeight();
        }
    }

    @Override
    public int hashCode() {
        // Each value is truncated to long. For non-negative values, y, width and height are
        // rotated left by 13, 26 and 7 bits within 32 bits before the XOR with x. So (1, 1, 0, 0)
        // hashes to 1 ^ 8192 = 8193, and a width of 1 adds 67108864.
        return (int) ((long) this.getX() ^ ((long) this.getY() << 13 & 4294967295L | (long) this.getY() >> 19) ^ ((long) this.getWidth() << 26 & 4294967295L | (long) this.getWidth() >> 6) ^ ((long) this.getHeight() << 7 & 4294967295L | (long) this.getHeight() >> 25));
    }

    @Override
    public String toString() {
        return StringUtils.formatWith(Culture.getInvariant(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", this.x, this.y, this.width, this.height);
    }

    public void copyTo(RectangleF2 target) {
        // Copies all four fields into an existing instance; copy builds a fresh rectangle this
        // way.
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public RectangleF2 copy() {
        RectangleF2 result = new RectangleF2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
