/*
 * Value-style holder of two PointF2 values, a FontValue and an opacity, with copying, equality and
 * hashing over all four fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class ShapeStyle8 extends AbstractValueProvider {
    public PointF2 fillFormat = new PointF2();
    public FontValue transform;
    public float opacity;
    public PointF2 lineFormat = new PointF2();

    public ShapeStyle8() {
    }

    /**
     * The two points are copied into the target's own instances, while the FontValue reference is
     * shared between source and target.
     */
    public void copyTo(ShapeStyle8 target) {
        fillFormat.copyTo(target.fillFormat);
        target.transform = this.transform;
        target.opacity = this.opacity;
        lineFormat.copyTo(target.lineFormat);
    }

    /**
     * Both clone and Clone return a new instance built this way.
     */
    public ShapeStyle8 copy() {
        ShapeStyle8 clone = new ShapeStyle8();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    private boolean equalsState(ShapeStyle8 other) {
        return ObjectUtils.equalsValue(other.fillFormat, fillFormat) && ObjectUtils.equalsValue(other.transform, transform) && other.opacity == opacity && ObjectUtils.equalsValue(other.lineFormat, lineFormat);
    }

    public int hashCode() {
        return HashUtil.hashOf(fillFormat, transform, opacity, lineFormat);
    }

    /**
     * Returns false for null or another type, true for the same reference, and otherwise compares
     * all four fields. hashCode uses the same four fields, so equal styles hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof ShapeStyle8)) return false;
        return equalsState((ShapeStyle8) obj);
    }
}
