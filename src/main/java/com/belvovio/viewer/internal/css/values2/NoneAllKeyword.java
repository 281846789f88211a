/*
 * Converts none and all to codes 0 and 1 and back. tryParse stores the code for the normalized
 * token in result[0], and nameOf maps the code back to its keyword.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class NoneAllKeyword extends KeywordMapping {
    private static final StringIndexMap keywords = new StringIndexMap("none", "all");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "all";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // The table index equals the code, so "all" at index 1 is stored as 1. An unlisted token
        // throws ArgumentException2.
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
