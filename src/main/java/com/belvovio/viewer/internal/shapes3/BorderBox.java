/*
 * Holds a mutable border rectangle as four int edges, plus a float line width, two flags and a
 * corner radius, all as public fields. duplicate, clone and Clone each return a new instance
 * filled through copyTo. equals and hashCode use the same eight fields, so two boxes that compare
 * equal also hash alike.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class BorderBox extends AbstractValueProvider {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public float lineWidth;
    public boolean visible;
    public boolean locked;
    public int cornerRadius;

    public BorderBox() {
    }

    /**
     * Overwrites all eight fields of destination, so destination must be non-null.
     */
    public void copyTo(BorderBox destination) {
        destination.left = left;
        destination.top = top;
        destination.right = right;
        destination.bottom = bottom;
        destination.lineWidth = lineWidth;
        destination.visible = visible;
        destination.locked = locked;
        destination.cornerRadius = cornerRadius;
    }

    public BorderBox duplicate() {
        BorderBox clone = new BorderBox();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     * lineWidth is compared with ==, so a NaN width never matches and 0.0f matches -0.0f.
     */
    private boolean equalsFields(BorderBox props) {
        return props.left == left &&
                props.top == top &&
                props.right == right &&
                props.bottom == bottom &&
                props.lineWidth == lineWidth &&
                props.visible == visible &&
                props.locked == locked &&
                props.cornerRadius == cornerRadius;
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(left, top, right, bottom, lineWidth, cornerRadius, visible, locked);
    }

    @Override
    public boolean equals(Object obj) {
        // Null is rejected before the identity check, and any object that is not a BorderBox is
        // unequal.
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof BorderBox)) {
            return false;
        }
        return equalsFields((BorderBox) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }
}
