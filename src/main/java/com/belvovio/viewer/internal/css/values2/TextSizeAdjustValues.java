/*
 * Maps the four keywords auto, font-size, text-size and max-size to codes 0 to 3 and back for
 * KeywordMapping. nameOf switches on the code. tryParse normalizes the token, looks it up in the
 * static keywords StringIndexMap and writes the code into value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class TextSizeAdjustValues extends KeywordMapping {
    // region Const vals
    public static final int Auto = 0;
    public static final int FontSize = 1;
    public static final int TextSize = 2;
    public static final int MaxSize = 3;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "auto",
            "font-size",
            "text-size",
            "max-size");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // A code outside 0 to 3 falls through to the throw.
        switch (value) {
            case Auto:
                return "auto";

            case FontSize:
                return "font-size";

            case TextSize:
                return "text-size";

            case MaxSize:
                return "max-size";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // List order equals constant order, so case 2 (text-size) stores TextSize, 2. value must
        // be an array with at least one element.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Auto;
                return true;

            case 1:
                value[0] = FontSize;
                return true;

            case 2:
                value[0] = TextSize;
                return true;

            case 3:
                value[0] = MaxSize;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
