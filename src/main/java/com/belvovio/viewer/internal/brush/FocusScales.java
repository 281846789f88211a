package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * "This object specifies the focus scale points of the center color for a path brush gradient."
 */
public final class FocusScales extends BrushBase {
    /**
     * "A value that specifies the horizontal focus point."
     */
    private float focusScaleX;

    public final float getFocusScaleX() {
        return focusScaleX;
    }

    public final void setFocusScaleX(float value) {
        focusScaleX = value;
    }

    /**
     * "A value that specifies the vertical focus point."
     */
    private float focusScaleY;

    public final float getFocusScaleY() {
        return focusScaleY;
    }

    public final void setFocusScaleY(float value) {
        focusScaleY = value;
    }

    /**
     * "A value that specifies the number of focus scale points."
     */
    private long focusScaleCount; /*uint*/

    /**
     * The count is a uint32 held as a long. Only its low 32 bits reach the hash.
     */
    public final long getFocusScaleCount() {
        return focusScaleCount;
    }

    public final void setFocusScaleCount(long value) {
        focusScaleCount = value;
    }

    private boolean equalsFields(FocusScales other) {
        return FloatUtil.areEqual(focusScaleX, other.focusScaleX)
               && FloatUtil.areEqual(focusScaleY, other.focusScaleY)
               && focusScaleCount == other.focusScaleCount;
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (ObjectUtils.referenceEquals(this, value)) return true;
        // The class is final, so an instance check is as strict as an exact type match.
        return TypeUtil.isInstance(value, FocusScales.class) && equalsFields((FocusScales) value);
    }

    @Override
    public int hashCode() {
        // Each float hash is folded in with the 397 multiply-XOR. Changing the order of the fields
        // changes the hash.
        return (FloatUtil.getHashCode(focusScaleX) * 397 ^ FloatUtil.getHashCode(focusScaleY)) * 397 ^ (int) focusScaleCount;
    }

    @Override
    public String toString() {
        return StringUtil.format(
            "FocusScaleX: {0}, FocusScaleY: {1}, FocusScaleCount: {2}", focusScaleX, focusScaleY, focusScaleCount);
    }

    @Override
    public int getSerializedSize() {
        // Always 12 bytes: three 4-byte fields (two floats and a uint32 count), whatever their
        // values.
        return 12;
    }
}
