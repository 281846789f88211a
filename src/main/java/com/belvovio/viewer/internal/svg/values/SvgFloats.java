/*
 * Parses and formats single floats with the invariant culture, turning empty input into a
 * caller-supplied default and parse failures into that default only when
 * ParserOptions.ignoreErrors is set.
 */
package com.belvovio.viewer.internal.svg.values;

import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SvgFloats {
    /**
     * Parses the floats.
     */
    public static float parseFloat(String value) {
        // Empty input gives 0 here.
        return parseFloatOrDefault(value, 0);
    }

    /**
     * Parses value or gets default value.
     */
    public static float parseFloatOrDefault(String value, float defaultValue) {
        try {
            if (StringUtil.isEmpty(value)) {
                return defaultValue;
            }

            return FloatUtil.parse(value, CultureInfo2.invariantCulture());
        }
        catch (RuntimeException e) {
            // Without the global flag the parse error propagates; with it, the default is returned
            // just as for empty input.
            if (!ParserOptions.ignoreErrors) {
                throw e;
            }

            return defaultValue;
        }
    }

    /**
     * Formats the float.
     */
    public static String formatFloat(float value) {
        return FloatUtil.format(value, CultureInfo2.invariantCulture());
    }
}
