package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents a number token.
 */
final class NumberToken extends ValueBase2<DateTime> implements Marker, TrackedChangesElement, ElementWriter {

    /**
     * Creates a token for the given value.
     *
     * @param tokenValue The token value.
     */
    NumberToken(DateTime tokenValue) {
        super(tokenValue);
    }

    /**
     * Gets the numeric value, or zero when it is not a number.
     */
    public final float getValue() {
        // NaN reads as zero, so getValue never returns NaN.
        return !ObjectUtils.equalsValue(value.floatValue(), Float.NaN)
                ? value.floatValue() : 0.0F;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        NumberToken o = TypeUtil.tryCast(obj, NumberToken.class);
        if (o == null) {
            return false;
        }

        // Tokens are compared by getValue, so a NaN token equals a zero token.
        return this.getValue() == o.getValue();
    }

    @Override
    public final PixelBuffer apply(PixelBuffer buffer) {
        return DateTime.applyValue(buffer, this.getValue());
    }

    /**
     * Gets the type name followed by the value.
     */
    @Override
    public final String getDescription() {
        // The type name, one space, then the formatted value.
        return StringUtil.concatValues(ObjectUtils.getTypeHandle(this).getName(), ' ',
                FloatUtil.format(this.getValue()));
    }
}
