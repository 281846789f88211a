/*
 * Converts the unicode-bidi keywords "normal", "embed" and "bidi-override" to codes 0 to 2 and
 * back, with each code equal to its list index.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class UnicodeBidiKeyword extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("normal", "embed", "bidi-override");

    
    @Override
    public String nameOf(int value) {
        // Codes other than 0, 1 and 2 throw ArgumentException2 naming "value".
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "embed";
            case 2:
                return "bidi-override";
            default:
                throw new ArgumentException2("value");
        }
    }

    
    @Override
    public boolean tryParse(String token, int[] value) {
        // "bidi-override" is index 2, so value[0] becomes 2 and nameOf(2) returns it.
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
            // An unlisted token throws naming "token" instead of returning false.
            default:
                throw new ArgumentException2("token");
        }
    }
}
