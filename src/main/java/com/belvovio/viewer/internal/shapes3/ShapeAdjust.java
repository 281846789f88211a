/*
 * A value holder pairing a float scale with a rectangle position. It supports copying and value
 * equality over both fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class ShapeAdjust extends AbstractValueProvider {
    public float scale;
    public FloatRectangle position = new FloatRectangle();

    public ShapeAdjust() {
    }

    /**
     * The position is copied into the target's existing rectangle, not shared, so later changes to
     * this object do not reach the target.
     */
    public void copyTo(ShapeAdjust target) {
        target.scale = this.scale;
        this.position.copyTo(target.position);
    }

    public ShapeAdjust copy() {
        ShapeAdjust clone = new ShapeAdjust();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean valuesEqual(ShapeAdjust other) {
        // Scale is compared with ==, so two NaN scales count as unequal, and equals returns false
        // for them unless both sides are the same object.
        return other.scale == this.scale && ObjectUtils.equalsValue(other.position, this.position);
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(this.scale, this.position);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof ShapeAdjust)) {
            return false;
        } else {
            ShapeAdjust other = (ShapeAdjust) obj;
            return this.valuesEqual(other);
        }
    }

    /**
     * Clone and clone both return the same independent copy made by copy.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
