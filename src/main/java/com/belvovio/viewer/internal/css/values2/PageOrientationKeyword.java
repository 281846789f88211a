/*
 * Converts the page orientation keywords "auto", "landscape" and "portrait" to codes 0 to 2 and
 * back, with each code equal to its list index.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class PageOrientationKeyword extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("auto", "landscape", "portrait");

    @Override
    public String nameOf(int value) {
        // Codes other than 0, 1 and 2 throw ArgumentException2.
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "landscape";
            case 2:
                return "portrait";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // For example, "portrait" is index 2, so value[0] becomes 2. An unlisted token throws
        // instead of returning false.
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
            default:
                throw new ArgumentException2("value");
        }
    }
}
