/*
 * Converts baseline, sub and super to codes 0, 1 and 2 and back. tryParse writes the code for the
 * normalized token into the first slot of the caller's array, and nameOf maps a code back to its
 * keyword.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class BaselineSubSuperKeyword extends KeywordMapping {
    private static final StringIndexMap keywords = new StringIndexMap("baseline", "sub", "super");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Example: "sub" is found at index 1 and stored as 1. A token missing from the table throws
     * ArgumentException2.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
