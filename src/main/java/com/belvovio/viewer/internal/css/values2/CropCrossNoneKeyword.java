/*
 * Converts crop, cross and none to codes 0, 1 and 2 and back. tryParse finds the normalized token
 * in a static table and writes its code to result[0], and nameOf returns the keyword for a code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.dom.exceptions.ArgumentException2;

public class CropCrossNoneKeyword extends KeywordMapping {
    private static final StringIndexMap keywords = new StringIndexMap("crop", "cross", "none");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "crop";
            case 1:
                return "cross";
            case 2:
                return "none";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Index and code coincide; for example, "none" at index 2 is stored as 2. Any other index
        // throws ArgumentException2.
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
            default:
                throw new ArgumentException2("value");
        }
    }
}
