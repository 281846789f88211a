package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

/**
 * Codes are left=0, right=1, top=2, bottom=3, center=4. The list is alphabetical, so parsing
 * cannot use the list index directly.
 */
public class PositionKeyword2 extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("bottom", "center", "left", "right", "top");

    
    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "top";
            case 3:
                return "bottom";
            case 4:
                return "center";
            default:
                throw new ArgumentException2("value");
        }
    }

    
    @Override
    public boolean tryParse(String token, int[] value) {
        // The keyword list is ordered alphabetically, so each index is mapped to its value.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            // For example, "bottom" is list index 0 and yields code 3, and "top" is index 4 and
            // yields 2. nameOf must agree with this table.
            case 0:
                value[0] = 3;
                return true;
            case 1:
                value[0] = 4;
                return true;
            case 2:
                value[0] = 0;
                return true;
            case 3:
                value[0] = 1;
                return true;
            case 4:
                value[0] = 2;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
