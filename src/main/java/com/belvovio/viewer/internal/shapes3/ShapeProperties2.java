/*
 * Holds two margin pairs, two offsets and an enabled flag as a value object. Copies are made field
 * by field, and equals and hashCode use the same five fields, so equal objects hash alike.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class ShapeProperties2 extends AbstractValueProvider {
    public PointF2 innerMargins = new PointF2();
    public PointF2 outerMargins = new PointF2();
    public float topOffset;
    public float leftOffset;
    public boolean enabled;

    public ShapeProperties2() {
    }

    public void copyTo(ShapeProperties2 dest) {
        // Margins are copied into dest's existing PointF2 objects, so dest keeps its own instances
        // instead of taking this object's references.
        innerMargins.copyTo(dest.innerMargins);
        outerMargins.copyTo(dest.outerMargins);
        dest.topOffset = topOffset;
        dest.leftOffset = leftOffset;
        dest.enabled = enabled;
    }

    public ShapeProperties2 copy() {
        ShapeProperties2 dest = new ShapeProperties2();
        copyTo(dest);
        return dest;
    }

    /**
     * Both clone spellings return a new object built by copy().
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(innerMargins, outerMargins, topOffset, leftOffset, enabled);
    }

    private boolean equalsFields(ShapeProperties2 other) {
        return ObjectUtils.equalsValue(other.innerMargins, innerMargins) && ObjectUtils.equalsValue(other.outerMargins, outerMargins) && other.topOffset == topOffset && other.leftOffset == leftOffset && other.enabled == enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            // Offsets compare with ==, so a NaN offset makes an object unequal to every other
            // instance; the reference check above still makes it equal to itself.
            return !(obj instanceof ShapeProperties2) ? false : this.equalsFields((ShapeProperties2) obj);
        }
    }
}
