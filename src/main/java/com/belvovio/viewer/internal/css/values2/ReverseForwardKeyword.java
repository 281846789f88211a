/*
 * Converts reverse and forward to codes 0 and 1 and back. tryParse stores the code of the
 * normalized token in result[0], and nameOf maps a code back to its keyword.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class ReverseForwardKeyword extends KeywordMapping {
    private static final StringIndexMap keywords = new StringIndexMap("reverse", "forward");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "reverse";
            case 1:
                return "forward";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // "reverse" comes first, so "forward" at index 1 is stored as 1. Any other token throws
        // ArgumentException2.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
