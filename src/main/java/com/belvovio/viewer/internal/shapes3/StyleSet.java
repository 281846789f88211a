/*
 * Pairs a text style and a line style and treats them as a value. copy, clone and Clone each build
 * a new StyleSet and fill it through copyTo, and equals and hashCode both use the same two fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class StyleSet extends AbstractValueProvider {
    public GlyphPath textStyle = new GlyphPath();
    public Vector32 lineStyle = new Vector32();

    public StyleSet() {
    }

    /**
     * Writes into the target's existing field objects instead of replacing them, so the target's
     * fields must not be null.
     */
    public void copyTo(StyleSet target) {
        this.textStyle.copyTo(target.textStyle);
        this.lineStyle.copyTo(target.lineStyle);
    }

    public StyleSet copy() {
        StyleSet result = new StyleSet();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsState(StyleSet other) {
        return ObjectUtils.equalsValue(other.textStyle, this.textStyle) &&
                ObjectUtils.equalsValue(other.lineStyle, this.lineStyle);
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(this.textStyle, this.lineStyle);
    }

    @Override
    public boolean equals(Object obj) {
        // The null and same-reference checks come before the type test, and instanceof also
        // accepts subclass instances.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof StyleSet)) {
            return false;
        } else {
            return this.equalsState((StyleSet) obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
