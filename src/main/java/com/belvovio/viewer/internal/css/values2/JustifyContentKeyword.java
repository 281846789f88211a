/*
 * Handles the justify-content keyword set. tryParse turns a token into an int code through a
 * shared static list, and nameOf turns a code back into its keyword string.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

/**
 * Six flex justification keywords with codes 0-5 equal to their list positions. nameOf of a
 * tryParse result gives back the keyword as listed.
 */
public class JustifyContentKeyword extends KeywordMapping {

    /**
     * Reordering this list changes what tryParse stores, so nameOf's cases must be renumbered in
     * step.
     */
    private static final StringIndexMap keywords = new StringIndexMap("flex-start", "flex-end", "center", "space-between", "space-around", "stretch");


    @Override
    public String nameOf(int value) {
        // A code outside 0 to 5 throws ArgumentException2 naming "value".
        switch (value) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "space-between";
            case 4:
                return "space-around";
            case 5:
                return "stretch";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // For example, "space-between" is index 3, so value[0] becomes 3 and nameOf(3) returns
        // "space-between".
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
            case 5:
                value[0] = 5;
                return true;
            // A token absent from the list throws instead of returning false, so callers cannot
            // rely on a false result to detect unknown keywords.
            default:
                throw new ArgumentException2("value");
        }
    }
}
