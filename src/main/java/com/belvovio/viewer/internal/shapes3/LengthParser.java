/*
 * Parses time-like length strings and angle strings into floats. For lengths, a trailing "s" is
 * stripped and the number kept as is; without the suffix the number is multiplied by 1000. A
 * missing value returns the fallback.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

class LengthParser {
    public static float parseLength(String value) {
        return parseLengthOr(value, 1F);
    }

    public static float parseLengthOr(String value, float fallback) {
        if (false == CssValueConverter.hasValue(value))
            return fallback;

        // For example, "1.5s" gives 1.5 and "1.5" gives 1500. Unparseable text without the suffix
        // gives the fallback times 1000, which is 1000 for the default fallback of 1.
        if (StringUtil.endsWith(value, "s")) {
            value = StringUtil.substring(value, 0, value.length() - 1);
            return parseUnit(value, fallback);
        }

        // Values without the "s" suffix are scaled by 1000
        return parseUnit(value, fallback) * 1000;
    }

    static float parseAngle(String value) {
        return parseAngleOr(value, Float.NaN);
    }

    static float parseAngleOr(String value, float fallback) {
        if (false == CssValueConverter.hasValue(value))
            return fallback;

        // Only the exact string "indefinite" maps to infinity. Any other text goes to
        // ValueConverter.parseFloat, which receives no fallback.
        if ("indefinite".equals(value))
            return Float.POSITIVE_INFINITY;

        return ValueConverter.parseFloat(value);
    }

    private static float parseUnit(String text, float fallback) {
        float[] number = new float[]{0F};
        // tryParse writes its result into the one-element array. On failure the fallback is
        // returned in place of that value.
        int error = FloatUtil.tryParse(text, (int) 'o', CultureInfo2.getInvariant(), number) ? 0 : 1;
        float value = number[0];

        if (error != 0)
            return fallback;

        return value;
    }
}
