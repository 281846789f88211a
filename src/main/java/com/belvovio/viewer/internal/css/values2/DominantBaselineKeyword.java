/*
 * Converts the twelve dominant-baseline keywords, from baseline to mathematical, into codes 0 to
 * 11 and back. tryParse looks the normalized token up in a static name table and copies the
 * matching index into result[0] as the code. nameOf maps a code back through a switch in the same
 * order. Because the table and both switches list the keywords in one order, any edit must change
 * all three together.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class DominantBaselineKeyword extends KeywordMapping {
    /**
     * Position in this list is the code, so "central" at index 6 is code 6. Inserting an entry
     * would shift every later index away from the codes the switches expect.
     */
    private static final StringIndexMap keywords = new StringIndexMap("baseline", "use-script", "before-edge", "text-before-edge", "after-edge", "text-after-edge", "central", "middle", "ideographic", "alphabetic", "hanging", "mathematical");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "baseline";
            case 1:
                return "use-script";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "after-edge";
            case 5:
                return "text-after-edge";
            case 6:
                return "central";
            case 7:
                return "middle";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * The caller supplies an array with at least one slot; only result[0] is written.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            case 6:
                result[0] = 6;
                return true;
            case 7:
                result[0] = 7;
                return true;
            case 8:
                result[0] = 8;
                return true;
            case 9:
                result[0] = 9;
                return true;
            case 10:
                result[0] = 10;
                return true;
            case 11:
                result[0] = 11;
                return true;
            default:
                // Reached for any index outside 0 to 11, so an unknown token throws
                // ArgumentException2 instead of returning.
                throw new ArgumentException2("token");
        }
    }
}
