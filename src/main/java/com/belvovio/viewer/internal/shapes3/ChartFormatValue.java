/*
 * Pairs an optional Color2 with an optional ColorFormat as a value object, where EMPTY holds
 * neither, and equality and hashing cover both fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class ChartFormatValue {
    static final ChartFormatValue EMPTY = new ChartFormatValue(null, null);

    private Color2 colorValue;
    private ColorFormat colorFormat;

    final Color2 getColorValue() {
        return colorValue;
    }

    public final ColorFormat getColorFormat() {
        return colorFormat;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        // Each field is compared null-safely: two nulls match, and a null never matches a
        // non-null. Colors go through equalsColor rather than equals.
        boolean equals = true;
        ChartFormatValue other = (ChartFormatValue) obj;

        if (this.colorValue != null)
            equals &= this.colorValue.equalsColor(other.colorValue);
        else
            equals &= other.colorValue == null;

        if (this.colorFormat != null)
            equals &= this.colorFormat.equals(other.colorFormat);
        else
            equals &= other.colorFormat == null;

        return equals;
    }

    @Override
    public int hashCode() {
        // Sums the two field hashes and counts a null field as 0, so EMPTY hashes to 0.
        return (this.colorValue != null ? this.colorValue.hashCode() : 0)
                + (this.colorFormat != null ? this.colorFormat.hashCode() : 0);
    }

    ChartFormatValue(Color2 colorValue, ColorFormat colorFormat) {
        this.colorValue = colorValue;
        this.colorFormat = colorFormat;
    }
}
