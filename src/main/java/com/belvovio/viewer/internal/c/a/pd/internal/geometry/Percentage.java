/*
 * Percentage held both as its text, such as 12.5%, and as a fraction, such as 0.125. One
 * constructor formats a fraction into text; the other parses text, falling back to empty text and
 * zero when the text is null or the pattern rejects it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class Percentage {
    /**
     * Optional minus sign, digits, an optional decimal part, then a percent sign.
     */
    private static final Regex2 PERCENT_PATTERN =
            new Regex2("-?[0-9]+(\\.[0-9]+)?%", 0);

    private final String text;
    private double value;

    /**
     * The text is d times 100 formatted by ValueFormatter followed by %, so 0.25 gives the
     * formatted 25 plus %.
     */
    public Percentage(double d) {
        this.text = StringHelper.concat(new String[]{
                ValueFormatter.formatDouble9Decimals(d * 100.0),
                "%"});
        this.value = d;
    }

    public Percentage(String text) {
        if (text == null) {
            text = StringHelper.EMPTY;
        }

        if (!PERCENT_PATTERN.matches(text)) {
            text = StringHelper.EMPTY;
        }

        this.text = text;
        this.value = 0;

        this.parseValue();
    }

    public boolean equalsPercentage(Percentage other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        // Text and value must both match, so two objects with the same value but differently
        // formatted text are not equal.
        return ObjectHelper.areEqual(other.text, this.text) && DoubleHelper.areEqual(other.value, this.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectHelper.getType(obj) != TypeHelper.toType(Percentage.class)) {
            return false;
        }

        return this.equalsPercentage((Percentage) obj);
    }

    @Override
    public int hashCode() {
        // Text hash times 397, combined with the value hash by XOR.
        return (this.text != null ? this.text.hashCode() : 0) * 397 ^ DoubleHelper.hashOf(this.value);
    }

    private void parseValue() {
        if (this.getText().length() == 0) {
            this.value = 0;
            return;
        }

        // Drops the trailing percent sign and divides by 100: 12.5% gives 0.125.
        this.value = ValueFormatter.parseDouble(StringHelper.substring(this.getText(), 0,
                this.getText().length() - 1)) / 100.0;
    }

    public double getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
