/*
 * Serves as the KeywordMapping for ruby position keywords, with one static lookup list shared
 * between parsing and the code-to-name switch.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

/**
 * Maps ruby position keywords to codes 0-3. Each code is the keyword's index in the list, so
 * nameOf and tryParse round-trip.
 */
public class RubyPositionKeyword2 extends KeywordMapping {

    /**
     * Codes come from this order. For example, "inter-character" sits at index 2, so it parses to
     * 2 and nameOf(2) returns it.
     */
    private static final StringIndexMap keywords = new StringIndexMap("before", "after", "inter-character", "inline");

    
    @Override
    public String nameOf(int value) {
        // Codes outside 0 to 3 throw ArgumentException2 naming "value".
        switch (value) {
            case 0:
                return "before";
            case 1:
                return "after";
            case 2:
                return "inter-character";
            case 3:
                return "inline";
            default:
                throw new ArgumentException2("value");
        }
    }

    
    @Override
    public boolean tryParse(String token, int[] value) {
        // The token is normalized before lookup, and the index is written to value[0], which must
        // hold at least one element.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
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
            // An unmatched token throws naming "token" instead of returning false.
            default:
                throw new ArgumentException2("token");
        }
    }
}
