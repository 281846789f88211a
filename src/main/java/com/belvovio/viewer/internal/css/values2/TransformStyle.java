/*
 * Converts the two transform-style keywords, flat and preserve-3d, to codes 0 and 1 and back, with
 * list position equal to code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class TransformStyle extends KeywordMapping {
    private static final StringIndexMap keywords =
            new StringIndexMap("flat", "preserve-3d");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "flat";
            case 1:
                return "preserve-3d";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The token is lowercased first, so "Preserve-3D" stores 1. Any other token throws
        // ArgumentException2 rather than returning false.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
