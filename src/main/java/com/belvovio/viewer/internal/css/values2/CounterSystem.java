/*
 * Maps the seven counter-system keywords to codes 0 to 6 and back. nameOf gives the text for a
 * code, and tryParse writes the code for a token into value[0]. The lookup list is alphabetical
 * while the codes follow another order, so tryParse's switch translates list positions into codes
 * and must stay the exact inverse of nameOf.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class CounterSystem extends KeywordMapping {
    /**
     * Positions run from 0 for additive to 6 for symbolic. Inserting a keyword shifts every later
     * position, and tryParse's cases must then be updated.
     */
    private static final StringIndexMap keywords =
            new StringIndexMap("additive", "alphabetic", "non-repeating", "numeric", "override", "repeating", "symbolic");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "repeating";
            case 1:
                return "numeric";
            case 2:
                return "alphabetic";
            case 3:
                return "symbolic";
            case 4:
                return "additive";
            case 5:
                return "non-repeating";
            case 6:
                return "override";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Example: "Numeric" lowercases to "numeric" at position 3 and is stored as code 1, and
        // nameOf(1) returns "numeric". Unknown tokens throw ArgumentException2.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
            case 0:
                value[0] = 4;
                return true;
            case 1:
                value[0] = 2;
                return true;
            case 2:
                value[0] = 5;
                return true;
            case 3:
                value[0] = 1;
                return true;
            case 4:
                value[0] = 6;
                return true;
            case 5:
                value[0] = 0;
                return true;
            case 6:
                value[0] = 3;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
