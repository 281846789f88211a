/*
 * Converts the five volume keywords x-low, low, medium, high and x-high to codes 0 to 4 and back.
 * nameOf returns the keyword for a code. tryParse normalizes the token, looks it up in the static
 * keywords StringIndexMap and writes the code into value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class VolumeLevelValues extends KeywordMapping {
    // region Const vals
    public static final int XLow = 0;
    public static final int Low = 1;
    public static final int Medium = 2;
    public static final int High = 3;
    public static final int XHigh = 4;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "x-low",
            "low",
            "medium",
            "high",
            "x-high");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // A code outside 0 to 4 matches no case and throws.
        switch (value) {
            case XLow:
                return "x-low";

            case Low:
                return "low";

            case Medium:
                return "medium";

            case High:
                return "high";

            case XHigh:
                return "x-high";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Positions in the keywords list equal the constants. Case 0 (x-low) stores XLow, 0, and
        // case 4 (x-high) stores XHigh, 4. Only value[0] is written.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = XLow;
                return true;

            case 1:
                value[0] = Low;
                return true;

            case 2:
                value[0] = Medium;
                return true;

            case 3:
                value[0] = High;
                return true;

            case 4:
                value[0] = XHigh;
                return true;
        }

        throw new ArgumentException2("token");
    }
    // endregion
}
