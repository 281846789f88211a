/*
 * Converts the font-style keywords normal, italic and oblique to codes 0, 1 and 2 and back. nameOf
 * and tryParse must stay inverses of each other.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class FontStyle extends KeywordMapping {
    /**
     * Alphabetical order puts italic first, so tryParse turns positions 0 and 1 into codes 1 and
     * 0.
     */
    private static final StringIndexMap keywords =
            new StringIndexMap("italic", "normal", "oblique");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "italic";
            case 2:
                return "oblique";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Case is ignored because the token is lowercased first. Unknown tokens throw
        // ArgumentException2.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
            case 0:
                value[0] = 1;
                return true;
            case 1:
                value[0] = 0;
                return true;
            case 2:
                value[0] = 2;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
