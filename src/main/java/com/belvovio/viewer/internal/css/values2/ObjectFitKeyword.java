/*
 * Converts five object-fit keywords to codes 0 to 4 and back. Each code is the keyword's index in
 * the static list, so both methods round-trip.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class ObjectFitKeyword extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("fill", "contain", "cover", "none", "scale-down");

    
    @Override
    public String nameOf(int value) {
        // Codes beyond 0 to 4 throw. For example, nameOf(4) returns "scale-down".
        switch (value) {
            case 0:
                return "fill";
            case 1:
                return "contain";
            case 2:
                return "cover";
            case 3:
                return "none";
            case 4:
                return "scale-down";
            default:
                throw new ArgumentException2("value");
        }
    }

    
    @Override
    public boolean tryParse(String token, int[] value) {
        // "cover" is list index 2 and stores 2. value[0] is written only when a case matches.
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
            // An unmatched token throws naming "token" instead of returning false.
            default:
                throw new ArgumentException2("token");
        }
    }
}
