/*
 * Maps "normal" and "break-word" to codes 0 and 1 and back, with each code equal to the keyword's
 * list position.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class WordWrapKeyword extends KeywordMapping {

    private static final StringIndexMap keywords = new StringIndexMap("normal", "break-word");

    @Override
    public String nameOf(int value) {
        // Any code other than 0 or 1 throws ArgumentException2.
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // "break-word" is index 1 and stores 1. An unknown token throws instead of returning
        // false.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
