/*
 * Stores a horizontal and a vertical focus scale as floats, compares them with an approximate
 * float test, and always reports a serialized size of 8.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class FocusScale extends EmfPlusRecordBase {
    private float scaleX;
    private float scaleY;

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    protected final boolean isEqualTo(FocusScale other) {
        // FloatUtil.approxEquals is used, so values that differ only slightly count as equal; both
        // axes must pass.
        return FloatUtil.approxEquals(getScaleX(), other.getScaleX())
                && FloatUtil.approxEquals(getScaleY(), other.getScaleY());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Only objects of exactly the same runtime type reach the value comparison.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return isEqualTo((FocusScale) obj);
    }

    @Override
    public int hashCode() {
        // Each axis is hashed through FloatUtil.floatHash and combined as x * 397 XOR y.
        return (FloatUtil.floatHash(getScaleX()) * 397) ^ FloatUtil.floatHash(getScaleY());
    }

    @Override
    public int getSerializedSize() {
        return 8;
    }
}
