/*
 * Maps the keywords once and always to codes 0 and 1 and back. The code equals the keyword's
 * position in repeatTokens, and unknown input throws ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class RepeatKeyword extends KeywordMapping {
    private static final StringIndexMap repeatTokens = new StringIndexMap("once", "always");


    /**
     * Only 0 and 1 are valid, and any other code throws.
     */
    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "once";
            case 1:
                return "always";
        }
        throw new ArgumentException2("value");
    }

    @Override


    public boolean tryParse(String token, int[] value) {
        switch (repeatTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            // Throws rather than returning false, so the result is true whenever the method
            // returns.
            default:
                throw new ArgumentException2("token");
        }
    }
}
