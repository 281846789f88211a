package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

/**
 * Codes are left=0, right=1, none=2, while the lookup list is alphabetical (left, none, right).
 */
public class FloatKeyword extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("left", "none", "right");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "none";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The keyword list is ordered alphabetically, so each index is mapped to its value.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            // For example, "none" is list index 1 and becomes code 2, and "right" is index 2 and
            // becomes code 1. This keeps nameOf round-tripping.
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 2;
                return true;
            case 2:
                value[0] = 1;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
