package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

/**
 * Record with a brush rectangle, x, y, flags and a RegionData bitmap, all part of equality.
 */
public class BitmapRecord2 extends BoundedRecord {
    public BitmapRecord2(DocumentObject documentObject) {
        super(documentObject);
    }

    /**
     * Gets the brush.
     */
    private Rect2 brush;
    public final Rect2 getBrush() {
        return this.brush;
    }

    public final void setBrush(Rect2 value) {
        this.brush = value;
    }

    /**
     * Gets the x value.
     */
    private long x;
    public final long getX() {
        return this.x;
    }

    public final void setX(long value) {
        this.x = value;
    }

    /**
     * Gets the y value.
     */
    private long y;
    public final long getY() {
        return this.y;
    }

    public final void setY(long value) {
        this.y = value;
    }

    /**
     * Gets the flags.
     */
    private long flags;
    public final long getFlags() {
        return this.flags;
    }

    public final void setFlags(long value) {
        this.flags = value;
    }

    /**
     * Gets the bitmap.
     */
    private RegionData bitmap;
    public final RegionData getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(RegionData value) {
        this.bitmap = value;
    }

    /**
     * Compares fields of the class with another object.
     *
     * @param obj Other object.
     *
     * @return True if fields are equal.
     */
    protected final boolean equalsFields(BitmapRecord2 obj) {
        // Fields are checked in the same order they are hashed below. Keep the two lists in step
        // when adding a field.
        return super.equalsBase(obj)
                && ObjectUtils.equalsValue(this.brush, obj.brush)
                && this.x == obj.x
                && this.y == obj.y
                && this.flags == obj.flags
                && ObjectUtils.equalsValue(this.bitmap, obj.bitmap);
    }

    /**
     * Determines whether the specified object is equal
     * to the current object.
     *
     * @param obj The object.
     *
     * @return Returns <tt>true</tt> if the specified object  is equal to the current object; otherwise, <tt>false</tt>.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Only objects with the same type handle reach the cast below.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsFields((BitmapRecord2) obj);
    }

    /**
     * Returns a hash code for this instance.
     * @return A hash code for this object.
     *
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();

        result = (result * 397) ^ ((this.brush != null) ? this.brush.hashCode() : 0);

        // x, y and flags are cast to int, dropping every bit above 31. For example, x =
        // 0x100000000 hashes like 0, while equals still compares the whole long.
        result = (result * 397) ^ (int) this.x;

        result = (result * 397) ^ (int) this.y;

        result = (result * 397) ^ (int) this.flags;

        // A null bitmap contributes 0 instead of throwing.
        result = (result * 397) ^ ((this.bitmap != null) ? this.bitmap.hashCode() : 0);

        return result;
    }
}
