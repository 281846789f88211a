/*
 * A small value type holding a spacing amount and strike and underline flags. Copies come from
 * copyTo, copy, clone and Clone. Equality and hashing compare the three fields by value, so two
 * separate instances with the same fields are equal.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

class TextSpacingState extends AbstractValueProvider {
    /**
     * This is a shared instance with public mutable fields. copy() gives an independent instance
     * whose changes do not affect it.
     */
    public static final TextSpacingState DEFAULT = new TextSpacingState();

    public float spacing;
    public boolean strikeEnabled;
    public boolean underlineEnabled;

    public TextSpacingState() {
    }

    static {
        DEFAULT.spacing = 0;
        DEFAULT.underlineEnabled = false;
        DEFAULT.strikeEnabled = false;
    }

    /**
     * Overwrites all three fields of the target. Because every field is primitive, the copy shares
     * nothing with the source.
     */
    public void copyTo(TextSpacingState value) {
        value.spacing = this.spacing;
        value.strikeEnabled = this.strikeEnabled;
        value.underlineEnabled = this.underlineEnabled;
    }

    public TextSpacingState copy() {
        TextSpacingState destination = new TextSpacingState();
        copyTo(destination);
        return destination;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Spacing is compared with float ==, so 0.0 equals -0.0, and a NaN spacing never compares
     * equal, not even with itself.
     */
    private boolean valuesEqual(TextSpacingState value) {
        return value.spacing == this.spacing &&
                value.strikeEnabled == this.strikeEnabled &&
                value.underlineEnabled == this.underlineEnabled;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return HashUtil.combine(spacing, strikeEnabled, underlineEnabled);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // instanceof also accepts subclasses, which are then compared on these three fields only.
        if (!(obj instanceof TextSpacingState))
            return false;

        return valuesEqual((TextSpacingState) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
