/*
 * Converts auto and fixed to integer codes and back, with fixed as code 0 and auto as code 1.
 * tryParse locates the normalized token in a static table and stores the matching code in
 * result[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class AutoFixedKeyword extends KeywordMapping {
    private static final StringIndexMap keywords = new StringIndexMap("auto", "fixed");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "fixed";
            case 1:
                return "auto";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // The table index is inverted: "auto" at index 0 yields 1 and "fixed" at index 1 yields 0,
        // which matches nameOf.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
