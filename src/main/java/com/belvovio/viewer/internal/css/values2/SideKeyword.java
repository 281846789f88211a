/*
 * Maps the side keywords top, center, bottom, left and right to codes 0 to 4 and back. The code
 * equals the position in sideTokens. Vertical keywords take 0 to 2 and horizontal ones 3 and 4,
 * with center shared at 1. Unknown input throws ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class SideKeyword extends KeywordMapping {
    private static final StringIndexMap sideTokens = new StringIndexMap("top", "center", "bottom", "left", "right");


    /**
     * The parameter is a numeric code despite its name. Valid codes are 0 to 4 in list order.
     */
    @Override


    public String nameOf(int token) {
        switch (token) {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            case 3:
                return "left";
            case 4:
                return "right";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Stores the list position as the code, for example "left" becomes 3.
     */
    @Override


    public boolean tryParse(String token, int[] value) {
        switch (sideTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 4;
                return true;
            // Any unmatched token throws, so false is never returned.
            default:
                throw new ArgumentException2("token");
        }
    }
}
