/*
 * Maps three box-sizing keywords to codes 0 to 2 and back. Each code is the keyword's position in
 * the lookup list, so the two methods round-trip.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class BoxSizingKeyword extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("content-box", "padding-box", "border-box");


    @Override
    public String nameOf(int value) {
        // Codes other than 0, 1 or 2 throw ArgumentException2 naming "value".
        switch (value) {
            case 0:
                return "content-box";
            case 1:
                return "padding-box";
            case 2:
                return "border-box";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // This is an identity mapping of index to code. Keep the list, this switch and nameOf in
        // the same order when adding keywords.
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
            // For example, "padding-box" is index 1 and stores 1. A token not in the list reaches
            // this branch and throws instead of returning false.
            default:
                throw new ArgumentException2("value");
        }
    }
}
