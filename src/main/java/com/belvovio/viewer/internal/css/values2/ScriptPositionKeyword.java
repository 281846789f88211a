/*
 * Maps the script-position keywords normal, sub and super to codes 0 to 2 and back. tryParse
 * stores the position in scriptPositionTokens unchanged, and nameOf follows the same order.
 * Unknown input throws ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class ScriptPositionKeyword extends KeywordMapping {
    private static final StringIndexMap scriptPositionTokens = new StringIndexMap("normal", "sub", "super");


    /**
     * Code-to-keyword direction, valid for 0 to 2.
     */
    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "sub";
            case 2:
                return "super";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Writes the code to value[0] and returns true, so value needs at least one element.
     */
    @Override


    public boolean tryParse(String token, int[] value) {
        switch (scriptPositionTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            // Throws rather than returning false, so value[0] is untouched on failure.
            default:
                throw new ArgumentException2("value");
        }
    }
}
