/*
 * Maps the speed keywords slow, normal and fast to codes 0 to 2 and back, so the codes rise with
 * the speed. The code equals the position in speedTokens, and unknown input throws
 * ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class SpeedKeyword extends KeywordMapping {
    private static final StringIndexMap speedTokens = new StringIndexMap("slow", "normal", "fast");


    /**
     * The parameter is a numeric code. Only 0 to 2 are valid.
     */
    @Override


    public String nameOf(int token) {
        switch (token) {
            case 0:
                return "slow";
            case 1:
                return "normal";
            case 2:
                return "fast";
        }
        throw new ArgumentException2("value");
    }

    @Override


    public boolean tryParse(String token, int[] value) {
        switch (speedTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            // Unknown tokens throw instead of returning false.
            default:
                throw new ArgumentException2("token");
        }
    }
}
