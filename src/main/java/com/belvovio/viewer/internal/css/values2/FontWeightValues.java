/*
 * Maps the four keyword font weights (normal, bold, bolder, lighter) to codes 0 to 3 and back.
 * nameOf switches on the code. tryParse normalizes the token, looks it up in the keywords
 * StringIndexMap and writes the code into value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class FontWeightValues extends KeywordMapping {
    // region Const vals
    public static final int Normal = 0;
    public static final int Bold = 1;
    public static final int Bolder = 2;
    public static final int Lighter = 3;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "bold",
            "bolder",
            "lighter",
            "normal");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Any code other than 0 to 3 throws ArgumentException2.
        switch (value) {
            case Normal:
                return "normal";

            case Bold:
                return "bold";

            case Bolder:
                return "bolder";

            case Lighter:
                return "lighter";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The keywords list is alphabetical but the constants are not, so case numbers differ from
        // codes. Case 0 is bold and stores Bold, 1, while case 3 is normal and stores Normal, 0.
        // Keep each case tied to its list entry, not to the constant with the same number.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Bold;
                return true;

            case 1:
                value[0] = Bolder;
                return true;

            case 2:
                value[0] = Lighter;
                return true;

            case 3:
                value[0] = Normal;
                return true;
        }

        throw new ArgumentException2("token");
    }
    // endregion
}
