/*
 * Indexed record describing an origin point, a long index, and a float width and height. Equality
 * and hashing both walk these four fields in the same order after the inherited ones. The two
 * floats are compared and hashed through FloatUtil rather than with == or a cast.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;

public class ChartCategoryData extends CoordinateIndexer {
    private Point2 origin;
    private long index;
    private float width;
    private float height;

    public ChartCategoryData(RecordBase sourceRecord) {
        super(sourceRecord);
    }

    public final Point2 getOrigin() {
        return this.origin;
    }

    public final void setOrigin(Point2 value) {
        this.origin = value;
    }

    public final long getIndex() {
        return this.index;
    }

    public final void setIndex(long value) {
        this.index = value;
    }

    public final float getWidth() {
        return this.width;
    }

    public final void setWidth(float value) {
        this.width = value;
    }

    public final float getHeight() {
        return this.height;
    }

    public final void setHeight(float value) {
        this.height = value;
    }

    protected final boolean fieldsEqual(ChartCategoryData other) {
        // The checks short-circuit, so a differing origin stops the comparison before the index or
        // either float is examined.
        return super.fieldsEqual(other) && ObjectUtils.equalsValue(this.origin, other.origin) &&
                this.index == other.index && FloatUtil.equalsFloat(this.width, other.width)
                && FloatUtil.equalsFloat(this.height, other.height);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            // The runtime types must match exactly, so the cast below cannot receive a subclass.
            return false;
        }
        return fieldsEqual((ChartCategoryData) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = (result * 397) ^ ((this.origin != null) ? this.origin.hashCode() : 0);
        // Only the low 32 bits of the index are mixed in.
        result = (result * 397) ^ ((int) this.index);
        // FloatUtil.hashFloat turns each float into an int, which is then combined with the same
        // multiply-by-397 and XOR step as the other fields.
        result = (result * 397) ^ FloatUtil.hashFloat(this.width);
        result = (result * 397) ^ FloatUtil.hashFloat(this.height);
        return result;
    }
}
