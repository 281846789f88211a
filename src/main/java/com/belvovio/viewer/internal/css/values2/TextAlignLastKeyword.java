/*
 * Converts seven text-align-last keywords to codes 0 to 6 and back. Each code is the keyword's
 * index in the static list, so nameOf undoes tryParse. Both switches must keep the list's order.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class TextAlignLastKeyword extends KeywordMapping {

    /**
     * Appending an entry here needs a matching new case in both switches, and inserting one
     * mid-list shifts every later code.
     */
    private static final StringIndexMap keywords = new StringIndexMap("auto", "left", "center", "right",
            "distribute-letter", "distribute-space", "line-edge");

    @Override
    public String nameOf(int value) {
        // Codes outside 0 to 6 throw. For example, nameOf(4) returns "distribute-letter".
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "left";
            case 2:
                return "center";
            case 3:
                return "right";
            case 4:
                return "distribute-letter";
            case 5:
                return "distribute-space";
            case 6:
                return "line-edge";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // "line-edge" is index 6 and stores 6 in value[0].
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
            // A token not in the list throws naming "token" instead of returning false.
            default:
                throw new ArgumentException2("token");
        }
    }
}
