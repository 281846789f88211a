/*
 * Maps the text-decoration-line keywords to bit-flag codes and back for KeywordMapping. tryParse
 * normalizes one token, looks it up in the static keywords StringIndexMap and writes its single
 * flag into value[0]. nameOf turns a flag back into its keyword.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class TextDecorationLineValues extends KeywordMapping {
    // region Const vals
    // Bit flag values
    public static final int None = 0;
    /**
     * Each flag is a distinct power of two, so flags can be combined with | and tested with &.
     * None is 0, the empty set.
     */
    public static final int Underline = 1;
    public static final int OverLine = 2;
    public static final int LineThrough = 4;
    public static final int Blink = 8;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "none",
            "underline",
            "overline",
            "line-through",
            "blink");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Only None and the four single flags have a case. A combined value such as 3 (Underline |
        // OverLine) matches none of them and reaches the throw.
        switch (value) {
            case None:
                return "none";

            case Underline:
                return "underline";

            case OverLine:
                return "overline";

            case LineThrough:
                return "line-through";

            case Blink:
                return "blink";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = None;
                return true;

            case 1:
                value[0] = Underline;
                return true;

            case 2:
                value[0] = OverLine;
                return true;

            case 3:
                value[0] = LineThrough;
                return true;

            case 4:
                value[0] = Blink;
                return true;
        }

        throw new ArgumentException2("token");
    }
    // endregion
}
