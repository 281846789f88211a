/*
 * Converts the ten font-ligature keywords between text and codes 0 to 9 in both directions. After
 * normal and none, the keywords come in on/off pairs: common-ligatures at 2, no-common-ligatures
 * at 3, and so on. Each keyword's list position equals its code, so tryParse and nameOf share one
 * ordering and round-trip each other.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class FontLigatures extends KeywordMapping {
    /**
     * The order here fixes the codes, because an entry's index is the value tryParse stores. New
     * keywords therefore belong at the end, so existing codes keep their meaning.
     */
    private static final StringIndexMap keywords =
            new StringIndexMap("normal", "none", "common-ligatures", "no-common-ligatures", "discretionary-ligatures",
                    "no-discretionary-ligatures", "historical-ligatures", "no-historical-ligatures", "contextual",
                    "no-contextual");

    @Override
    public String nameOf(int value) {
        // Codes outside 0 to 9, including negative ones, throw ArgumentException2.
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "none";
            case 2:
                return "common-ligatures";
            case 3:
                return "no-common-ligatures";
            case 4:
                return "discretionary-ligatures";
            case 5:
                return "no-discretionary-ligatures";
            case 6:
                return "historical-ligatures";
            case 7:
                return "no-historical-ligatures";
            case 8:
                return "contextual";
            case 9:
                return "no-contextual";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Example: "No-Contextual" lowercases to "no-contextual" at position 9 and is stored as
        // code 9, and nameOf(9) gives it back. Any other token throws ArgumentException2, so a
        // false return never occurs.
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
            default:
                throw new ArgumentException2("value");
        }
    }
}
