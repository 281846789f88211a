/*
 * Maps the seven font-variant-caps keywords to codes 0 to 6 and back. tryParse normalizes the
 * token and stores its position in fontVariantCapsTokens directly as the code. nameOf reverses
 * this with the same numbering. Input that matches neither side throws ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class FontVariantCapsKeyword extends KeywordMapping {
    private static final StringIndexMap fontVariantCapsTokens = new StringIndexMap("normal", "small-caps", "all-small-caps", "petite-caps", "all-petite-caps", "titling-caps", "unicase");


    /**
     * Returns the keyword for codes 0 to 6. Because tryParse stores list positions unchanged, this
     * switch must follow the list order.
     */
    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            case 2:
                return "all-small-caps";
            case 3:
                return "petite-caps";
            case 4:
                return "all-petite-caps";
            case 5:
                return "titling-caps";
            case 6:
                return "unicase";
        }
        throw new ArgumentException2("value");
    }

    /**
     * value must have at least one element. On success value[0] holds a code from 0 to 6 and the
     * result is true.
     */
    @Override


    public boolean tryParse(String token, int[] value) {
        switch (fontVariantCapsTokens.indexOf(StringUtil.normalize(token))) {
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
            // Unknown tokens throw here instead of returning false.
            default:
                throw new ArgumentException2("value");
        }
    }
}
