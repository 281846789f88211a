/*
 * Maps the five keywords left, center, right, leftwards and rightwards to codes 0 to 4 and back
 * for KeywordMapping. nameOf switches on the code to get its text. tryParse normalizes the token,
 * finds it in the static keywords StringIndexMap and writes the code into value[0]. Here Center is
 * 1 and Right is 2, unlike the values in TextAlignValues, so codes from the two classes are not
 * interchangeable.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class TextAlignLogicalValues extends KeywordMapping {
    // region Const vals
    public static final int Left = 0;
    public static final int Center = 1;
    public static final int Right = 2;
    public static final int Leftwards = 3;
    public static final int Rightwards = 4;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "left",
            "center",
            "right",
            "leftwards",
            "rightwards");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Codes outside 0 to 4 throw ArgumentException2.
        switch (value) {
            case Left:
                return "left";

            case Center:
                return "center";

            case Right:
                return "right";

            case Leftwards:
                return "leftwards";

            case Rightwards:
                return "rightwards";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Case numbers equal the constants here, so case 1 (center) stores Center, 1.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Left;
                return true;

            case 1:
                value[0] = Center;
                return true;

            case 2:
                value[0] = Right;
                return true;

            case 3:
                value[0] = Leftwards;
                return true;

            case 4:
                value[0] = Rightwards;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
