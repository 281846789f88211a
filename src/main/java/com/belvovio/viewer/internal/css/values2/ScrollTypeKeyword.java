/*
 * Converts the scroll-type keywords scrollbar, panner, move and marquee to codes 0 to 3 and back.
 * tryParse looks the normalized token up in a static table and writes its code into result[0], and
 * nameOf returns the keyword for a code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class ScrollTypeKeyword extends KeywordMapping {
    private static final StringIndexMap keywords = new StringIndexMap("scrollbar", "panner", "move", "marquee");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "scrollbar";
            case 1:
                return "panner";
            case 2:
                return "move";
            case 3:
                return "marquee";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Index equals code, so "move" at index 2 is stored as 2. The array needs at least one
        // slot, and an unlisted token throws ArgumentException2.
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
            default:
                throw new ArgumentException2("value");
        }
    }
}
