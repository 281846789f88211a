/*
 * Converts the two column-balance keywords to and from codes 0 and 1. nameOf and tryParse are
 * inverses, and each keyword's position in the lookup list equals its code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class ColumnBalance extends KeywordMapping {
    private static final StringIndexMap keywords =
            new StringIndexMap("balance", "auto");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "balance";
            case 1:
                return "auto";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Matching ignores case because the token is lowercased first. Any token other than the
        // two keywords throws ArgumentException2, so this method only ever returns true.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
