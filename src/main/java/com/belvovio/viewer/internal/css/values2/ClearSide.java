/*
 * Translates the clear-side keywords between text and small integer codes. nameOf turns a code
 * from 0 to 3 into its keyword, and tryParse turns a token back into that code, so the two
 * switches must stay exact inverses.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class ClearSide extends KeywordMapping {
    /**
     * Keywords sit in alphabetical order, so list positions differ from codes, and tryParse's
     * switch remaps each position.
     */
    private static final StringIndexMap keywords =
            new StringIndexMap("both", "left", "none", "right");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "both";
            case 3:
                return "none";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Example: "BOTH" lowercases to "both" at position 0 and is stored as code 2, which nameOf
        // maps back to "both". An unknown token throws ArgumentException2 instead of returning
        // false.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
            case 0:
                value[0] = 2;
                return true;
            case 1:
                value[0] = 0;
                return true;
            case 2:
                value[0] = 3;
                return true;
            case 3:
                value[0] = 1;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
