package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

/**
 * Record with a brush rectangle and two points. Each point is compared only with its own
 * counterpart.
 */
public class TransformRecord2 extends BoundedRecord {

    public TransformRecord2(DocumentObject documentObject) {
        super(documentObject);
    }
    /**
     * Gets the brush.
     *
     */
    private Rect2 brush;
    public final Rect2 getBrush() {
        return this.brush;
    }

    public final void setBrush(Rect2 value) {
        this.brush = value;
    }

    /**
     * Gets the first point.
     *
     */
    private Point2 first;
    public final Point2 getFirst() {
        return this.first;
    }

    public final void setFirst(Point2 value) {
        this.first = value;
    }

    /**
     * Gets the second point.
     *
     */
    private Point2 second;
    public final Point2 getSecond() {
        return this.second;
    }

    public final void setSecond(Point2 value) {
        this.second = value;
    }

    /**
     * Compares fields of the class with another object.
     * @param obj Other object.
     * @return True if fields are equal.
     */
    protected final boolean equalsFields(TransformRecord2 obj) {
        // Swapping first and second gives an unequal record unless both points are equal.
        return super.equalsBase(obj)
                && ObjectUtils.equalsValue(this.brush, obj.brush)
                && ObjectUtils.equalsValue(this.first, obj.first)
                && ObjectUtils.equalsValue(this.second, obj.second);
    }

    /**
     * Determines whether the specified object is equal
     * to the current object.
     * @param obj The object.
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

        // A differing type handle means unequal and keeps the cast below valid.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsFields((TransformRecord2) obj);
    }

    /**
     * Returns a hash code for this instance.
     * @return A hash code for this object.
     *
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();

        // Null parts add 0. The steps run in a fixed order, brush then first then second, so
        // swapping the two points generally changes the hash too.
        result = (result * 397) ^ ((this.brush != null) ? this.brush.hashCode() : 0);

        result = (result * 397) ^ ((this.first != null) ? this.first.hashCode() : 0);

        result = (result * 397) ^ ((this.second != null) ? this.second.hashCode() : 0);

        return result;
    }
}
