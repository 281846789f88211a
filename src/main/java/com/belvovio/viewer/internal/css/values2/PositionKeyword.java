/*
 * Maps the CSS position keywords to codes 0 to 3 and back. The lookup list is alphabetical, while
 * the codes run static, relative, absolute, fixed, so tryParse translates each position into its
 * code. Unknown input throws ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class PositionKeyword extends KeywordMapping {
    /**
     * Alphabetical, so list positions do not equal codes.
     */
    private static final StringIndexMap positionTokens = new StringIndexMap("absolute", "fixed", "relative", "static");


    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "static";
            case 1:
                return "relative";
            case 2:
                return "absolute";
            case 3:
                return "fixed";
        }
        throw new ArgumentException2("value");
    }

    @Override


    public boolean tryParse(String token, int[] value) {
        // Example: "absolute" is at position 0 and is stored as 2, and nameOf(2) returns
        // "absolute". "static" is at position 3 and is stored as 0.
        switch (positionTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 2;
                return true;
            case 1:
                value[0] = 3;
                return true;
            case 2:
                value[0] = 1;
                return true;
            case 3:
                value[0] = 0;
                return true;
            // Unknown tokens throw, and value[0] is left as passed.
            default:
                throw new ArgumentException2("value");
        }
    }
}
