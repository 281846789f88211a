/*
 * Converts the ten border-style keywords to codes and back, with none as 0, hidden as 1, dotted as
 * 2 and so on through outset as 9. tryParse finds the normalized token in an alphabetically sorted
 * table and translates that position into the code. nameOf maps a code back, so both switches must
 * agree for a keyword to round-trip.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class BorderStyleKeyword extends KeywordMapping {
    /**
     * The list is sorted alphabetically, so an index here is not the code; for example, "none"
     * sits at index 6 but has code 0.
     */
    private static final StringIndexMap keywords = new StringIndexMap("dashed", "dotted", "double", "groove", "hidden", "inset", "none", "outset", "ridge", "solid");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "hidden";
            case 2:
                return "dotted";
            case 3:
                return "dashed";
            case 4:
                return "solid";
            case 5:
                return "double";
            case 6:
                return "groove";
            case 7:
                return "ridge";
            case 8:
                return "inset";
            case 9:
                return "outset";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Example: "solid" is at index 9 and becomes code 4, and nameOf(4) returns "solid".
        // "dashed" at index 0 becomes code 3.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                result[0] = 3;
                return true;
            case 1:
                result[0] = 2;
                return true;
            case 2:
                result[0] = 5;
                return true;
            case 3:
                result[0] = 6;
                return true;
            case 4:
                result[0] = 1;
                return true;
            case 5:
                result[0] = 8;
                return true;
            case 6:
                result[0] = 0;
                return true;
            case 7:
                result[0] = 9;
                return true;
            case 8:
                result[0] = 7;
                return true;
            case 9:
                result[0] = 4;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
