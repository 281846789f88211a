package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

/**
 * Codes run thin=0, medium=1, thick=2, while the lookup list is alphabetical, so tryParse has to
 * translate indices.
 */
public class BorderWidthKeyword extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("medium", "thick", "thin");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "thin";
            case 1:
                return "medium";
            case 2:
                return "thick";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The keyword list is ordered alphabetically, so each index is mapped to its value.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            // For example, "thin" is list index 2 and becomes code 0, matching nameOf(0).
            case 0:
                value[0] = 1;
                return true;
            case 1:
                value[0] = 2;
                return true;
            case 2:
                value[0] = 0;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
