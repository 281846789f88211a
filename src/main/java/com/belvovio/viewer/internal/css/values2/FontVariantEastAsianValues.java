/*
 * Maps the ten font-variant-east-asian keywords to codes 0 to 9 and back for KeywordMapping.
 * nameOf switches on the code to return the keyword text. tryParse normalizes the token with
 * StringUtil.normalize, looks it up in the static keywords StringIndexMap and writes the matching
 * constant into value[0]. The constants, the keywords list and both switches give the entries in
 * one order, so adding a keyword means changing all four places in step. Each call handles a
 * single keyword, and nothing here combines several.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class FontVariantEastAsianValues extends KeywordMapping {
    // region Const vals
    public static final int Normal = 0;
    /**
     * The four JIS constants are ordered 78, 83, 90, 04 as in the keywords list, not numerically
     * by their names.
     */
    public static final int Jis78 = 1;
    public static final int Jis83 = 2;
    public static final int Jis90 = 3;
    public static final int Jis04 = 4;
    public static final int Simplified = 5;
    public static final int Traditional = 6;
    public static final int FullWidth = 7;
    public static final int ProportionalWidth = 8;
    public static final int Ruby = 9;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "normal",
            "jis78",
            "jis83",
            "jis90",
            "jis04",
            "simplified",
            "traditional",
            "full-width",
            "proportional-width",
            "ruby");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Any code below 0 or above 9 matches no case and throws.
        switch (value) {
            case Normal:
                return "normal";

            case Jis78:
                return "jis78";

            case Jis83:
                return "jis83";

            case Jis90:
                return "jis90";

            case Jis04:
                return "jis04";

            case Simplified:
                return "simplified";

            case Traditional:
                return "traditional";

            case FullWidth:
                return "full-width";

            case ProportionalWidth:
                return "proportional-width";

            case Ruby:
                return "ruby";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // value is written at index 0 only. Case 7, the eighth keyword full-width, stores
        // FullWidth, 7.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Normal;
                return true;

            case 1:
                value[0] = Jis78;
                return true;

            case 2:
                value[0] = Jis83;
                return true;

            case 3:
                value[0] = Jis90;
                return true;

            case 4:
                value[0] = Jis04;
                return true;

            case 5:
                value[0] = Simplified;
                return true;

            case 6:
                value[0] = Traditional;
                return true;

            case 7:
                value[0] = FullWidth;
                return true;

            case 8:
                value[0] = ProportionalWidth;
                return true;

            case 9:
                value[0] = Ruby;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
