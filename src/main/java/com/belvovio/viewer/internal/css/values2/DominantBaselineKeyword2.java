/*
 * Maps the twelve dominant-baseline keywords to codes 0 to 11 and back. tryParse normalizes the
 * token, looks up its position in dominantBaselineTokens and stores that position unchanged as the
 * code, so the list order and the nameOf numbering must stay the same. Unknown codes and tokens
 * both throw ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class DominantBaselineKeyword2 extends KeywordMapping {
    /**
     * The list order defines the codes. Inserting a keyword anywhere but the end shifts every
     * later code in both methods.
     */
    private static final StringIndexMap dominantBaselineTokens = new StringIndexMap("auto", "baseline", "before-edge", "text-before-edge", "central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical");


    /**
     * The parameter is a numeric code despite its name. It returns the keyword at that position in
     * the list order.
     */
    @Override


    public String nameOf(int token) {
        switch (token) {
            case 0:
                return "auto";
            case 1:
                return "baseline";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "central";
            case 5:
                return "middle";
            case 6:
                return "after-edge";
            case 7:
                return "text-after-edge";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Writes the position found for the normalized token into value[0] and returns true. It never
     * returns false, because the default branch throws.
     */
    @Override


    public boolean tryParse(String token, int[] value) {
        switch (dominantBaselineTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 4;
                return true;
            case 5:
                value[0] = 5;
                return true;
            case 6:
                value[0] = 6;
                return true;
            case 7:
                value[0] = 7;
                return true;
            case 8:
                value[0] = 8;
                return true;
            case 9:
                value[0] = 9;
                return true;
            case 10:
                value[0] = 10;
                return true;
            case 11:
                value[0] = 11;
                return true;
            // An unknown token throws here, and value[0] is left unchanged.
            default:
                throw new ArgumentException2("token");
        }
    }
}
