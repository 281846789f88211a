/*
 * Maps the marker-shape keywords to codes 0 to 7 and back. The lookup list is alphabetical, but
 * the codes follow a different order (none, filled, open, dot, circle, double-circle, triangle,
 * sesame), so tryParse translates each position into its code. Unknown input throws
 * ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class MarkerShapeKeyword extends KeywordMapping {
    /**
     * Alphabetical order, which is not the code order used by nameOf. tryParse's switch bridges
     * the two.
     */
    private static final StringIndexMap markerShapeTokens = new StringIndexMap("circle", "dot", "double-circle", "filled", "none", "open", "sesame", "triangle");


    /**
     * The code order here is the one tryParse translates into.
     */
    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "filled";
            case 2:
                return "open";
            case 3:
                return "dot";
            case 4:
                return "circle";
            case 5:
                return "double-circle";
            case 6:
                return "triangle";
            case 7:
                return "sesame";
        }
        throw new ArgumentException2("value");
    }

    @Override


    public boolean tryParse(String token, int[] value) {
        // Example: "circle" is at position 0, stored as 4, and nameOf(4) returns "circle".
        // Likewise "none" is at position 4 and is stored as 0.
        switch (markerShapeTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 4;
                return true;
            case 1:
                value[0] = 3;
                return true;
            case 2:
                value[0] = 5;
                return true;
            case 3:
                value[0] = 1;
                return true;
            case 4:
                value[0] = 0;
                return true;
            case 5:
                value[0] = 2;
                return true;
            case 6:
                value[0] = 7;
                return true;
            case 7:
                value[0] = 6;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
