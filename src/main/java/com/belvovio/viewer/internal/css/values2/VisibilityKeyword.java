/*
 * Maps the visibility keywords to codes 0 to 2 and back. The list is alphabetical (collapse,
 * hidden, visible), but the codes are visible 0, hidden 1, collapse 2, so tryParse reverses the
 * position. Unknown input throws ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class VisibilityKeyword extends KeywordMapping {
    /**
     * Alphabetical, so positions run in the opposite order to the codes.
     */
    private static final StringIndexMap visibilityTokens = new StringIndexMap("collapse", "hidden", "visible");


    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "collapse";
        }
        throw new ArgumentException2("value");
    }

    @Override


    public boolean tryParse(String token, int[] value) {
        // Example: "collapse" is at position 0 and is stored as 2, and nameOf(2) returns
        // "collapse". "hidden" keeps 1 in both.
        switch (visibilityTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 2;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 0;
                return true;
            // Unknown tokens throw, and value[0] is left unchanged.
            default:
                throw new ArgumentException2("value");
        }
    }
}
