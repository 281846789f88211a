/*
 * Builds and throws FontException values from FontError templates, and converts a BoundingBox to
 * and from the four-number text of an SVG bbox attribute. toString writes xMin yMin xMax yMax
 * separated by spaces. parseBBox reads the four values back in the same order and raises
 * INCORRECT_BBOX on any mismatch.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.RegexMatchCollection;

class SvgFontHelper {
    public static FontException create(FontError message) {
        return new FontException(message.getMessage());
    }

    public static FontException create(FontError message, Object... args) {
        return new FontException(StringHelper.format(message.getMessage(), args));
    }

    public static void fail(FontError error) {
        throw create(error);
    }

    public static void fail(FontError error, Object... args) {
        throw create(error, args);
    }

    public static void fail(FontError error, RuntimeException innerException) {
        throw new FontException(error.getMessage(), innerException);
    }

    public static void fail(FontError error, RuntimeException innerException, Object... args) {
        throw new FontException(StringHelper.format(error.getMessage(), args), innerException);
    }

    public static String toString(BoundingBox bBox) {
        return StringHelper.format("{0} {1} {2} {3}",
                new Object[]{formatDouble(bBox.getXMin()),
                        formatDouble(bBox.getYMin()),
                        formatDouble(bBox.getXMax()),
                        formatDouble(bBox.getYMax())});
    }

    /**
     * Each match is one number plus any whitespace after it, so "0 -200 1000 800" gives four
     * matches, "0 ", "-200 ", "1000 " and "800", which parseBBox trims before parsing.
     */
    private static final String PATTERN_NUMBER = "(([+-]?([0-9]*[.])?[0-9]+)+\\s*)";

    public static BoundingBox parseBBox(String text, String fontFamily) {
        RegexMatchCollection matches = Regex2.match(text, PATTERN_NUMBER);
        // throwIfNull always throws, so a text with other than four numbers never reaches the
        // parsing below, and a failed parse of any value ends the call.
        if (matches.getCount() != 4) {
            throwIfNull(fontFamily);
        }

        double[] xMin = new double[]{0D};
        double[] yMin = new double[]{0D};
        double[] xMax = new double[]{0D};
        double[] yMax = new double[]{0D};

        if (!DoubleHelper.tryParse(StringHelper.trim(matches.get(0).getValue(), new char[0]), xMin)) {
            throwIfNull(fontFamily);
        }

        if (!DoubleHelper.tryParse(StringHelper.trim(matches.get(1).getValue(), new char[0]), yMin)) {
            throwIfNull(fontFamily);
        }

        if (!DoubleHelper.tryParse(StringHelper.trim(matches.get(2).getValue(), new char[0]), xMax)) {
            throwIfNull(fontFamily);
        }

        if (!DoubleHelper.tryParse(StringHelper.trim(matches.get(3).getValue(), new char[0]), yMax)) {
            throwIfNull(fontFamily);
        }

        return new BoundingBox(xMin[0], yMin[0], xMax[0], yMax[0]);
    }

    private static String formatDouble(double value) {
        // The cast truncates toward zero. When the result equals the value, as for 1000.0, the
        // number is written as the integer 1000; otherwise, as for 12.5, the F format is used.
        int intValue = (int) (value);
        if (MathUtils.isIntegral(value, intValue)) {
            return IntParser.format(intValue, "d");
        } else {
            return DoubleHelper.format(value, "F");
        }
    }

    private static void throwIfNull(String fontFamily) {
        // Despite its name this method always throws; a null family is only swapped for an empty
        // string so that the message's {0} has text.
        if (fontFamily == null) {
            fontFamily = "";
        }

        fail(SvgFontConstants.INCORRECT_BBOX, fontFamily);
    }
}
