/*
 * Converts the five text-side keywords auto, alphabetic, below, left and right to codes 0 to 4 and
 * back. List position equals code, so nameOf and tryParse stay inverses as long as both follow
 * this one order.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class TextSideKeyword extends KeywordMapping {
    private static final StringIndexMap keywords =
            new StringIndexMap("auto", "alphabetic", "below", "left", "right");

    @Override
    public String nameOf(int value) {
        // Codes outside 0 to 4 throw ArgumentException2.
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "alphabetic";
            case 2:
                return "below";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The lookup is lowercased, so "Left" is position 3 and stores 3. Any other token throws
        // ArgumentException2.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 4;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
