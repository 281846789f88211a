/*
 * Maps the speak keywords none, normal and spell-out to codes 0 to 2 and back. The code equals the
 * position in speakTokens, and unknown input throws ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class SpeakKeyword extends KeywordMapping {
    private static final StringIndexMap speakTokens = new StringIndexMap("none", "normal", "spell-out");


    /**
     * The parameter is a numeric code. Only 0 to 2 are valid.
     */
    @Override


    public String nameOf(int token) {
        switch (token) {
            case 0:
                return "none";
            case 1:
                return "normal";
            case 2:
                return "spell-out";
        }
        throw new ArgumentException2("value");
    }

    @Override


    public boolean tryParse(String token, int[] value) {
        switch (speakTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            // Throws rather than returning false, so value[0] is unchanged on failure.
            default:
                throw new ArgumentException2("token");
        }
    }
}
