/*
 * Converts auto, start, end and none to codes 0 to 3 and back. tryParse finds the normalized token
 * in a static table and writes the code into result[0], while nameOf returns the keyword for a
 * code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class AutoStartEndNoneKeyword extends KeywordMapping {
    /**
     * Table order equals code order, so the index is used unchanged. Reordering this list without
     * changing both switches breaks the round trip.
     */
    private static final StringIndexMap keywords = new StringIndexMap("auto", "start", "end", "none");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "none";
            default:
                throw new ArgumentException2("value");
        }
    }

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
            default:
                throw new ArgumentException2("token");
        }
    }
}
