/*
 * Maps the four text-align keywords left, right, center and justify to codes 0 to 3 and back.
 * nameOf switches on the code. tryParse normalizes the token, looks it up in the keywords
 * StringIndexMap and writes the code into value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class TextAlignValues extends KeywordMapping {
    // region Const vals
    public static final int Left = 0;
    public static final int Right = 1;
    public static final int Center = 2;
    public static final int Justify = 3;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "center",
            "justify",
            "left",
            "right");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Any code other than 0 to 3 throws.
        switch (value) {
            case Left:
                return "left";

            case Right:
                return "right";

            case Center:
                return "center";

            case Justify:
                return "justify";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The keywords list is alphabetical but the constants are not, so each case maps a list
        // position to a different code. Case 0 (center) stores Center, 2, and case 2 (left) stores
        // Left, 0.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Center;
                return true;

            case 1:
                value[0] = Justify;
                return true;

            case 2:
                value[0] = Left;
                return true;

            case 3:
                value[0] = Right;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
