/*
 * Converts the five keywords auto, always, avoid, left and right to codes 0 to 4 and back.
 * tryParse looks the normalized token up in an alphabetically ordered table and translates its
 * index into the code that nameOf expects.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class AutoAlwaysAvoidLeftRightKeyword extends KeywordMapping {
    /**
     * Alphabetical order puts "always" before "auto", so indexes 0 and 1 are swapped relative to
     * the codes.
     */
    private static final StringIndexMap keywords = new StringIndexMap("always", "auto", "avoid", "left", "right");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "always";
            case 2:
                return "avoid";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Example: "auto" is found at index 1 and stored as 0, and nameOf(0) turns it back into
        // "auto".
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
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
            default:
                throw new ArgumentException2("value");
        }
    }
}
