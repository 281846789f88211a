/*
 * Converts continuous and digits to codes, with digits as 0 and continuous as 1. tryParse stores
 * the code for the normalized token in result[0], and nameOf maps it back.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class ContinuousDigitsKeyword extends KeywordMapping {
    private static final StringIndexMap keywords = new StringIndexMap("continuous", "digits");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "digits";
            case 1:
                return "continuous";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Index and code are swapped: "continuous" at index 0 yields 1 and "digits" at index 1
        // yields 0, which matches nameOf.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
