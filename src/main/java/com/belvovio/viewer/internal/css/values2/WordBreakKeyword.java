/*
 * Maps the word-break keywords normal, break-all and keep-all to codes 0 to 2 and back. The code
 * equals the position in wordBreakTokens, and unknown input throws ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class WordBreakKeyword extends KeywordMapping {
    private static final StringIndexMap wordBreakTokens = new StringIndexMap("normal", "break-all", "keep-all");


    /**
     * Code-to-keyword direction, valid only for 0 to 2 in list order.
     */
    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "break-all";
            case 2:
                return "keep-all";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Writes the list position of the normalized token to value[0] and returns true.
     */
    @Override


    public boolean tryParse(String token, int[] value) {
        switch (wordBreakTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            // Throws instead of returning false, so value[0] keeps whatever the caller passed.
            default:
                throw new ArgumentException2("value");
        }
    }
}
