/*
 * Maps the keywords window, tab and none to codes 0 to 2 and back. The code equals the position in
 * newWindowTokens, and unknown input throws ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class NewWindowKeyword extends KeywordMapping {
    private static final StringIndexMap newWindowTokens = new StringIndexMap("window", "tab", "none");


    /**
     * Valid for codes 0 to 2 only, and the numbering must match the list order.
     */
    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "window";
            case 1:
                return "tab";
            case 2:
                return "none";
        }
        throw new ArgumentException2("value");
    }

    @Override


    public boolean tryParse(String token, int[] value) {
        switch (newWindowTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            // Throws instead of returning false, so value[0] is unchanged on failure.
            default:
                throw new ArgumentException2("value");
        }
    }
}
