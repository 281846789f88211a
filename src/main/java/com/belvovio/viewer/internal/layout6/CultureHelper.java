/*
 * Parses locale-formatted text into Decimal or double values, picking the culture data from marker
 * strings found in the text itself and passing it to the Decimal and DoubleUtils parsers. The
 * parse methods return the value directly, while the parseObjects and parseDoubles variants write
 * into the caller's result array and return a success flag.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.arrays.StringHelper;

class CultureHelper {
    static Decimal parseLocaleValue(String text) {
        return Decimal.parseWithProvider(text, pickStyle(text));
    }

    static double parseDouble(String text) {
        return DoubleUtils.parseWithProvider(text, pickStyle(text));
    }

    static boolean parseObjects(String text, Decimal[] result) {
        return Decimal.tryParseWithStyle(text, 383, pickStyle(text), result);
    }

    static boolean parseDoubles(String text, double[] result) {
        return DoubleUtils.tryParseWithStyle(text, 383, pickStyle(text), result);
    }

    /**
     * The primary culture is chosen only when the second marker appears and the first does not.
     * Text with both markers, with neither, or with only the first marker gets the secondary
     * culture.
     */
    private static com.belvovio.viewer.internal.calendar3.CultureData pickStyle(String text) {
        boolean hasFirstMarker = StringHelper.contains(text, StringDecoder.decode(new byte[]{-33}));
        boolean hasSecondMarker = StringHelper.contains(text, StringDecoder.decode(new byte[]{-35}));

        if (hasSecondMarker && !hasFirstMarker)
            return com.belvovio.viewer.internal.calendar3.CultureData.primary();

        return com.belvovio.viewer.internal.calendar3.CultureData.secondary();
    }
}
