/*
 * Converts smaller and larger to codes, with larger as 0 and smaller as 1. tryParse writes the
 * code of the normalized token to result[0], and nameOf maps it back.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class SmallerLargerKeyword extends KeywordMapping {
    private static final StringIndexMap keywords = new StringIndexMap("smaller", "larger");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "larger";
            case 1:
                return "smaller";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // The table lists "smaller" first, so index 0 gives code 1 and index 1 ("larger") gives
        // code 0, which matches nameOf.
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
