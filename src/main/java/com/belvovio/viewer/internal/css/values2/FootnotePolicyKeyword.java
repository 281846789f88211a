/*
 * Converts five footnote policy keywords to codes 0 to 4 and back, with each code equal to the
 * keyword's list position.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class FootnotePolicyKeyword extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("none", "first", "last", "force-end", "allow-end");


    @Override
    public String nameOf(int value) {
        // Valid codes are 0 to 4, and any code out of that range throws. For example, nameOf(3)
        // returns "force-end".
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "first";
            case 2:
                return "last";
            case 3:
                return "force-end";
            case 4:
                return "allow-end";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The normalized token's list index becomes the stored code, so "allow-end" at index 4
        // writes 4 into value[0]. An unmatched token throws instead of returning false.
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
            default:
                throw new ArgumentException2("value");
        }
    }
}
