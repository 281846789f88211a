package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.CloneableBase;

/**
 * Accumulated sums used to compute the structural similarity of two blocks.
 */
public class SsimStats extends CloneableBase {

    /**
     * Running sums over sample pairs: count is the number of pairs, sumX and sumY the first and
     * second samples, sumXX, sumXY and sumYY their squares and cross product.
     */
    double count;
    double sumX;
    double sumY;
    double sumXX;
    double sumXY;
    double sumYY;

    /**
     * @inheritDoc
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Overwrites every field of z, which must not be null.
     */
    public void copyTo(SsimStats z) {
        z.count = this.count;
        z.sumX = this.sumX;
        z.sumY = this.sumY;
        z.sumXX = this.sumXX;
        z.sumXY = this.sumXY;
        z.sumYY = this.sumYY;
    }

    public SsimStats copy() {
        SsimStats z = new SsimStats();
        copyTo(z);
        return z;
    }


    /**
     * Checks if the specified object's fields are equal to current.
     *
     * @param z The object.
     * @return Returns {@code true} if the current object is equal to the obj parameter; otherwise, {@code false}.
     */
    private boolean equalsFields(SsimStats z) {
        // Compares with exact ==, so sums that differ only by rounding are unequal, and a NaN
        // field never matches.
        return z.count == this.count
                && z.sumX == this.sumX
                && z.sumY == this.sumY
                && z.sumXX == this.sumXX
                && z.sumXY == this.sumXY
                && z.sumYY == this.sumYY;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return {@code true} if the objects are equal; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof SsimStats)) {
            return false;
        }
        return this.equalsFields((SsimStats) obj);

    }

    /**
     * Determines whether the specified objects are equal.
     *
     * @param z1 The first object to compare.
     * @param z2 The second object to compare.
     * @return {@code true} if the objects are equal; otherwise, {@code false}.
     */
    public static boolean areEqual(SsimStats z1, SsimStats z2) {
        // z1 must not be null; a null z2 gives false.
        return z1.equals(z2);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return Returns a new object that is a copy of this instance.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * Copies the content of the current object to the target object.
     *
     * @param targetObject The target object.
     */
    @Override
    public void CloneTo(Object targetObject) {
        // A target that is not an SsimStats throws ClassCastException.
        copyTo((SsimStats) targetObject);
    }
}
