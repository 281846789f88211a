/*
 * Converts the four line-break keywords auto, loose, normal and strict to codes 0 to 3 and back.
 * List order matches the codes, so both directions use the same numbering.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class LineBreak extends KeywordMapping {
    private static final StringIndexMap keywords =
            new StringIndexMap("auto", "loose", "normal", "strict");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "loose";
            case 2:
                return "normal";
            case 3:
                return "strict";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Lowercasing first makes "Strict" match position 3 and store 3. Unmatched tokens throw
        // ArgumentException2, so this method either returns true or throws, and never returns
        // false.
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
            default:
                throw new ArgumentException2("value");
        }
    }
}
