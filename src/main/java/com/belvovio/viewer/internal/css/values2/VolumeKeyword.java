/*
 * Converts the six volume keywords silent, x-soft, soft, medium, loud and x-loud to codes 0 to 5
 * and back. tryParse looks the normalized token up in a static table and writes its position into
 * result[0] as the code, and nameOf reverses it.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class VolumeKeyword extends KeywordMapping {
    /**
     * List position is the code, so the order here must match both switches; "medium" is index and
     * code 3.
     */
    private static final StringIndexMap keywords = new StringIndexMap("silent", "x-soft", "soft", "medium", "loud", "x-loud");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "silent";
            case 1:
                return "x-soft";
            case 2:
                return "soft";
            case 3:
                return "medium";
            case 4:
                return "loud";
            case 5:
                return "x-loud";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // The array must have at least one slot. A token not in the table throws
        // ArgumentException2.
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
            default:
                throw new ArgumentException2("value");
        }
    }
}
