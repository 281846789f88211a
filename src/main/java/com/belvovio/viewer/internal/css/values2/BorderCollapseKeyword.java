/*
 * Translates the border-collapse keywords to codes 0 and 1 and back, with each code equal to the
 * keyword's index in the lookup list.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class BorderCollapseKeyword extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("collapse", "separate");

    @Override
    public String nameOf(int value) {
        // Only 0 ("collapse") and 1 ("separate") are valid, and any other code throws
        // ArgumentException2.
        switch (value) {
            case 0:
                return "collapse";
            case 1:
                return "separate";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Adding a keyword means extending the list, this switch and nameOf together.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            // An unmatched token throws instead of returning false, and value[0] stays untouched.
            // The value array must have at least one element.
            default:
                throw new ArgumentException2("value");
        }
    }
}
