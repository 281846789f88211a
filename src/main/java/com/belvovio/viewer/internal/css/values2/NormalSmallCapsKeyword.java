/*
 * Converts normal and small-caps to codes 0 and 1 and back. tryParse writes the code for the
 * normalized token to result[0], and nameOf returns the keyword for a code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class NormalSmallCapsKeyword extends KeywordMapping {
    private static final StringIndexMap keywords = new StringIndexMap("normal", "small-caps");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Table index and code coincide; for example, "small-caps" at index 1 gives 1. Any other
        // token throws ArgumentException2.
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
