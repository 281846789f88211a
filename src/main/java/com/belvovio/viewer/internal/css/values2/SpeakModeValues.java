/*
 * Converts the five speak-mode keywords (normal, spell-out, digits, literal-punctuation,
 * no-punctuation) to codes 0 to 4 and back. nameOf returns the keyword for a code. tryParse
 * normalizes the token through StringUtil.normalize, looks it up in the static keywords
 * StringIndexMap and writes the code into value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class SpeakModeValues extends KeywordMapping {
    // region Const vals
    public static final int Normal = 0;
    public static final int SpellOut = 1;
    public static final int Digits = 2;
    public static final int LiteralPunctuation = 3;
    public static final int NoPunctuation = 4;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "normal",
            "spell-out",
            "digits",
            "literal-punctuation",
            "no-punctuation");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // A code outside 0 to 4 matches no case and reaches the throw.
        switch (value) {
            case Normal:
                return "normal";

            case SpellOut:
                return "spell-out";

            case Digits:
                return "digits";

            case LiteralPunctuation:
                return "literal-punctuation";

            case NoPunctuation:
                return "no-punctuation";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Case numbers follow keyword positions and equal the constants. For example, case 3
        // (literal-punctuation) sets LiteralPunctuation, 3. Only element 0 of value is written, so
        // value must be a non-null array with at least one element.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Normal;
                return true;

            case 1:
                value[0] = SpellOut;
                return true;

            case 2:
                value[0] = Digits;
                return true;

            case 3:
                value[0] = LiteralPunctuation;
                return true;

            case 4:
                value[0] = NoPunctuation;
                return true;
        }

        throw new ArgumentException2("token");
    }
    // endregion
}
