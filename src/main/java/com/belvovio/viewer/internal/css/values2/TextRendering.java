/*
 * Converts the four text-rendering keywords auto, compress, use-glyphs and no-compress to codes 0
 * to 3 and back. List order equals the codes, so nameOf and tryParse share a single numbering.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class TextRendering extends KeywordMapping {
    private static final StringIndexMap keywords =
            new StringIndexMap("auto", "compress", "use-glyphs", "no-compress");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "compress";
            case 2:
                return "use-glyphs";
            case 3:
                return "no-compress";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Case is ignored through lowercasing, so "USE-GLYPHS" stores 2. An unmatched token throws
        // ArgumentException2, which means true is the only value this method returns.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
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
            default:
                throw new ArgumentException2("value");
        }
    }
}
