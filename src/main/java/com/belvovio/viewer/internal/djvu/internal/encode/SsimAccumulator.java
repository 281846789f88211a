/*
 * Holds the running sums N, Σx, Σy, Σx², Σxy and Σy² that the tuner adds window by window and
 * turns into one SSIM value. copyTo, copy and the clone methods move all six fields together, and
 * equals compares them exactly as doubles.
 */
package com.belvovio.viewer.internal.djvu.internal.encode;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.imaging.core.formats.internal.resources2.ObjectHelper;

public class SsimAccumulator extends DeepCloneable {
    double sumCount;
    double sumX;
    double sumY;
    double sumXX;
    double sumXY;
    double sumYY;

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void copyTo(SsimAccumulator target) {
        target.sumCount = this.sumCount;
        target.sumX = this.sumX;
        target.sumY = this.sumY;
        target.sumXX = this.sumXX;
        target.sumXY = this.sumXY;
        target.sumYY = this.sumYY;
    }

    public SsimAccumulator copy() {
        SsimAccumulator result = new SsimAccumulator();
        copyTo(result);
        return result;
    }

    private boolean equalsFields(SsimAccumulator other) {
        return other.sumCount == this.sumCount &&
                other.sumX == this.sumX    &&
                other.sumY == this.sumY    &&
                other.sumXX == this.sumXX  &&
                other.sumXY == this.sumXY  &&
                other.sumYY == this.sumYY;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        // Equality needs every sum to match exactly, with no tolerance for rounding.
        return ObjectHelper.referenceEquals(this, obj) || (obj instanceof SsimAccumulator) && equalsFields((SsimAccumulator) obj);
    }

    /**
     * Calls equals on a, so a null first argument throws.
     */
    public static boolean areEqual(SsimAccumulator a, SsimAccumulator b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object dest) {
        // Throws ClassCastException when dest is not an SsimAccumulator.
        copyTo((SsimAccumulator) dest);
    }
}
