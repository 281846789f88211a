package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

/**
 * Code 0 is outside and 1 is inside, the reverse of the alphabetical lookup list.
 */
public class ListStylePositionKeyword extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("inside", "outside");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "outside";
            case 1:
                return "inside";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The keyword list is ordered alphabetically, so each index is mapped to its value.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            // So "inside", at index 0, yields 1, and "outside", at index 1, yields 0.
            // nameOf depends on this swap.
            case 0:
                value[0] = 1;
                return true;
            case 1:
                value[0] = 0;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
