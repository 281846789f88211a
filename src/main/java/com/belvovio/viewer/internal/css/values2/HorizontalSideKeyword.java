/*
 * Maps eleven horizontal position keywords, from "left-side" through "rightwards", to codes 0 to
 * 10 and back. The code is the keyword's index in the static list, so tryParse and nameOf are
 * inverses. Changing the list order without renumbering nameOf would break that pairing.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class HorizontalSideKeyword extends KeywordMapping {

    /**
     * Entry order fixes the codes. For example, "center" sits at index 4, so it parses to 4 and
     * nameOf(4) returns it.
     */
    private static final StringIndexMap keywords = new StringIndexMap("left-side", "far-left", "left", "center-left", "center",
            "center-right", "right", "far-right", "right-side", "leftwards", "rightwards");

    
    @Override
    public String nameOf(int value) {
        // Any code below 0 or above 10 falls to the default branch and throws ArgumentException2.
        switch (value) {
            case 0:
                return "left-side";
            case 1:
                return "far-left";
            case 2:
                return "left";
            case 3:
                return "center-left";
            case 4:
                return "center";
            case 5:
                return "center-right";
            case 6:
                return "right";
            case 7:
                return "far-right";
            case 8:
                return "right-side";
            case 9:
                return "leftwards";
            case 10:
                return "rightwards";
            default:
                throw new ArgumentException2("value");
        }
    }

    
    @Override
    public boolean tryParse(String token, int[] value) {
        // The token goes through StringUtil.normalize before lookup, and the index found is
        // written to value[0] unchanged. The caller's array needs at least one slot.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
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
            case 5:
                value[0] = 5;
                return true;
            case 6:
                value[0] = 6;
                return true;
            case 7:
                value[0] = 7;
                return true;
            case 8:
                value[0] = 8;
                return true;
            case 9:
                value[0] = 9;
                return true;
            case 10:
                value[0] = 10;
                return true;
            // An unlisted token throws naming "token" instead of returning false, so true is the
            // only value this method returns.
            default:
                throw new ArgumentException2("token");
        }
    }
}
