/*
 * Maps the two keywords "open" and "closed" to codes 0 and 1 and back, with each code taken from
 * its list position.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class OpenClosedKeyword extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("open", "closed");

    @Override
    public String nameOf(int value) {
        // Any code other than 0 or 1 throws ArgumentException2.
        switch (value) {
            case 0:
                return "open";
            case 1:
                return "closed";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The normalized token's list index is stored directly, so "closed" yields 1.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            // A token that matches neither keyword throws instead of returning false.
            default:
                throw new ArgumentException2("value");
        }
    }
}
