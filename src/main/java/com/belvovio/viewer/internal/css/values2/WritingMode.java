/*
 * Converts the writing-mode keywords horizontal-tb, vertical-rl and vertical-lr to codes 0 to 2
 * and back. List position equals code, so both methods share one numbering.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class WritingMode extends KeywordMapping {
    private static final StringIndexMap keywords =
            new StringIndexMap("horizontal-tb", "vertical-rl", "vertical-lr");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "horizontal-tb";
            case 1:
                return "vertical-rl";
            case 2:
                return "vertical-lr";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Example: "Vertical-LR" lowercases to position 2 and stores 2. Any other token throws
        // ArgumentException2 instead of returning false.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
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
