/*
 * Holds a numeric value as text and measures it in a requested unit, optionally as an angle in
 * radians.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes5;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Unit2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class DynamicValue {
    private final String value;

    public DynamicValue(double number) {
        // Numbers are formatted to text with nine decimals, so both constructors store text and
        // measure the same way.
        value = ValueFormatter.formatDouble9Decimals(number);
    }

    public DynamicValue(String text) {
        // Null or text without content is stored as the empty string rather than null.
        if (!TextUtils.hasText(text)) {
            this.value = "";
        } else {
            this.value = text;
        }
    }

    public double measure(Unit2 targetUnit) {
        return Measure.evaluate(value, targetUnit);
    }

    public double measureAsAngle(Unit2 targetUnit) {
        // The measured number is treated as degrees and converted to radians.
        return AngleMath.toRadians(measure(targetUnit));
    }

    public String getValue() {
        return value;
    }
}
