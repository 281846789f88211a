/*
 * Holds a value between an optional minimum and an optional maximum for an owning LayoutBlock and
 * an integer kind. NaN marks an unset limit, and the two private getters widen an unset limit to
 * plus or minus Double.MAX_VALUE. Setting a limit can pull the current value onto the new limit.
 * setValue drops out-of-range input without any error, and for certain kinds it compares
 * magnitudes instead of signed values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class AxisBounds { // 不公开
    private final LayoutBlock owner;
    private final int kind;
    private double minValue;
    private double value;
    private double maxValue;

    public final LayoutBlock getOwner() {
        return owner;
    }
    public final int getKind() {
        return kind;
    }

    /**
     * minValue is left as NaN, so the lower limit starts unbounded; value is stored without being
     * checked against maxValue.
     */
    public AxisBounds(LayoutBlock axisBlock, int kind, double maxValue, double value) {
        this.minValue = Double.NaN;
        this.value = Double.NaN;
        this.maxValue = Double.NaN;
        this.owner = axisBlock;
        this.kind = kind;
        this.maxValue = maxValue;
        this.value = value;
    }
    public final double getValue() {
        return this.value;
    }

    public final void setMinValue(double minValue) {
        // Both bounds are strict, so a new minimum equal to the current maximum is ignored and
        // nothing changes.
        if(getLowerLimit() < minValue && minValue < getUpperLimit()) {
            this.minValue=minValue;
            if(DoubleHelper.isNaN(this.value) || (this.value < minValue))
                setValue(minValue);
        }
    }
    public final void setMaxValue(double maxValue) {
        if (getLowerLimit() < maxValue && maxValue < getUpperLimit()) {
            this.maxValue = maxValue;
            // A NaN value, or one whose magnitude exceeds the new maximum, is moved onto the
            // maximum through setValue, which applies its own checks.
            if(DoubleHelper.isNaN(this.value) || MathUtils.absDouble(this.value) > MathUtils.absDouble(maxValue))
                setValue(maxValue);
        }
    }

    /**
     * NaN input fails every comparison and is dropped. For kind 63, kind 17 or marker type A, only
     * the upper check uses magnitudes: with maxValue 10, -8 is kept but -12 is rejected.
     */
    public final void setValue(double value) {
        if(getLowerLimit() <= value) {
            if(GeometryUtils.isMarkerTypeA(this.kind) || this.kind == 63 || this.kind == 17) {
                if(MathUtils.absDouble(value) <= MathUtils.absDouble(getUpperLimit()))
                    this.value=value;
            }
            else if(value <= getUpperLimit())
                this.value=value;
        }
    }

    private double getUpperLimit() {
        return !DoubleHelper.isNaN(this.maxValue) ? this.maxValue : Double.MAX_VALUE;
    }
    private double getLowerLimit() { return !DoubleHelper.isNaN(this.minValue) ? this.minValue : 0.0 - Double.MAX_VALUE; }
}
