/*
 * Mutable value holder for a version and two format references, with copy, clone and value
 * equality over all three fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class ShapeStyle4 extends AbstractValueProvider {
    public long version;
    public ColorFormat fillFormat;
    public Color2 lineFormat;

    public ShapeStyle4() {
    }

    /**
     * Copies references only, so a copy shares its fillFormat and lineFormat objects with the
     * source.
     */
    public void copyTo( ShapeStyle4 v) {
        v.version = version;
        v.fillFormat = fillFormat;
        v.lineFormat = lineFormat;
    }

    public ShapeStyle4 copy() {
         ShapeStyle4 v = new ShapeStyle4();
        this.copyTo(v);
        return v;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Both clone variants return a new object from copy().
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Fields are compared with ObjectUtils.equalsValue, and hashCode combines the same three
     * fields, so equal objects get equal hashes.
     */
    private boolean sameState(ShapeStyle4 other) {
        return other.version == this.version && ObjectUtils.equalsValue(other.fillFormat, this.fillFormat) && ObjectUtils.equalsValue(other.lineFormat, this.lineFormat);
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(version, fillFormat, lineFormat);
    }

    @Override
    public boolean equals( Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof ShapeStyle4)) {
            return false;
        }

        return sameState((ShapeStyle4) obj);
    }
}
