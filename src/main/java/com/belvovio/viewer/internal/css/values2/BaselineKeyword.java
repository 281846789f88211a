/*
 * Converts between the twelve baseline keywords and the integer codes 0 to 11, in both directions.
 * Each code equals the keyword's position in the static lookup list, so nameOf and tryParse invert
 * each other. The two methods share only that list and keep no per-instance state.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class BaselineKeyword extends KeywordMapping {

    /**
     * Position in this list is the code tryParse stores. Reordering it changes every parsed value
     * unless nameOf's cases are renumbered to match.
     */
    private static final StringIndexMap keywords = new StringIndexMap("auto", "use-script", "no-change", "reset-size",
            "alphabetic", "hanging", "ideographic", "mathematical", "central", "middle", "text-after-edge", "text-before-edge");

    @Override
    public String nameOf(int value) {
        // Codes outside 0 to 11, such as -1 or 12, reach the default branch and throw.
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "use-script";
            case 2:
                return "no-change";
            case 3:
                return "reset-size";
            case 4:
                return "alphabetic";
            case 5:
                return "hanging";
            case 6:
                return "ideographic";
            case 7:
                return "mathematical";
            case 8:
                return "central";
            case 9:
                return "middle";
            case 10:
                return "text-after-edge";
            case 11:
                return "text-before-edge";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The token is normalized before lookup. For example, "central" is found at index 8 and
        // stored as code 8, and nameOf(8) gives "central" back.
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
            case 11:
                value[0] = 11;
                return true;
            // An unlisted token throws ArgumentException2 naming "token" instead of returning
            // false, so every call that returns gives true.
            default:
                throw new ArgumentException2("token");
        }
    }
}
