/*
 * Maps the flex-wrap keywords nowrap, wrap and wrap-reverse to codes 0 to 2 and back. The code
 * equals the keyword's position in flexWrapTokens, and unknown input throws ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class FlexWrapKeyword extends KeywordMapping {
    private static final StringIndexMap flexWrapTokens = new StringIndexMap("nowrap", "wrap", "wrap-reverse");


    /**
     * Code-to-keyword direction, valid only for codes 0 to 2.
     */
    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "nowrap";
            case 1:
                return "wrap";
            case 2:
                return "wrap-reverse";
        }
        throw new ArgumentException2("value");
    }

    @Override


    public boolean tryParse(String token, int[] value) {
        switch (flexWrapTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            // Unknown tokens throw rather than return false, so value[0] keeps whatever the caller
            // put there.
            default:
                throw new ArgumentException2("value");
        }
    }
}
