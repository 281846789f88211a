/*
 * Converts the six dominant-baseline keywords between text and codes 0 to 5. The lookup list order
 * matches the codes, so tryParse stores the found position unchanged and nameOf reverses it using
 * the same order.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class DominantBaseline extends KeywordMapping {
    /**
     * List position equals code for every entry. Reordering this list without changing nameOf
     * would break round trips between the two methods.
     */
    private static final StringIndexMap keywords =
            new StringIndexMap("before-edge", "text-before-edge", "central", "middle", "hanging", "mathematical");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "before-edge";
            case 1:
                return "text-before-edge";
            case 2:
                return "central";
            case 3:
                return "middle";
            case 4:
                return "hanging";
            case 5:
                return "mathematical";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The token is lowercased before lookup, so "MIDDLE" yields 3. A token outside the list
        // throws ArgumentException2 instead of returning false.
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
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 4;
                return true;
            case 5:
                value[0] = 5;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
