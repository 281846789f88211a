/*
 * Groups three typed arrays and a raw byte array into one value object with no base class, so its
 * hash starts from the first array rather than from a base hash. Equality compares the four arrays
 * in order through GeometryHelper. The hash wraps each non-null array with SystemArray and takes
 * its hash.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.Bounds;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.Extent;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontScale;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class RegionData {

    private Bounds[] points;
    private Extent[] colors;
    private FontScale[] indices;
    private byte[] data;

    /**
     * Returns the stored array itself, so changes made through it alter this object's equality and
     * hash.
     */
    public final Bounds[] getPoints() {
        return this.points;
    }

    public final void setPoints(Bounds[] value) {
        this.points = value;
    }

    public final Extent[] getColors() {
        return this.colors;
    }

    public final void setColors(Extent[] value) {
        this.colors = value;
    }

    public final FontScale[] getIndices() {
        return this.indices;
    }

    public final void setIndices(FontScale[] value) {
        this.indices = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    protected final boolean equalsData(RegionData other) {
        // Stops at the first array that differs, and each helper receives the arrays as they are,
        // nulls included.
        return GeometryHelper.arraysEqual(this.points, other.points)
                && GeometryHelper.arraysEqual(this.colors, other.colors)
                && GeometryHelper.arraysEqual(this.indices, other.indices)
                && GeometryHelper.byteArraysEqual(this.data, other.data);
    }

    @Override
    public boolean equals(Object obj) {
        // Null gives false and the same reference gives true. Only a matching type handle leads on
        // to the array comparison.
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.equalsData((RegionData) obj);
    }

    @Override
    public int hashCode() {
        // With all four arrays null, the result is ((0 * 397 ^ 0) * 397 ^ 0) * 397 ^ 0, which is
        // 0, so a fresh RegionData hashes to 0.
        return (((((this.points != null ? (SystemArray.wrap(this.points)).hashCode() : 0) * 397 ^ (this.colors != null ? (SystemArray.wrap(this.colors)).hashCode() : 0)) * 397 ^ (this.indices != null ? (SystemArray.wrap(this.indices)).hashCode() : 0)) * 397 ^ (this.data != null ? (SystemArray.wrap(this.data)).hashCode() : 0)));
    }
}
