/*
 * Maps pseudo-class and pseudo-element names such as hover or first-line to codes 1 to 16 and
 * back. Unlike the other mappings here, tryParse compares the token exactly as given, without
 * lowercasing, and reports a miss by returning false instead of throwing. No name uses code 0, and
 * nameOf rejects 0 with ArgumentException2.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class PseudoSelector extends KeywordMapping {
    /**
     * Position order differs from the codes. before and after swap (positions 2 and 3 give codes 4
     * and 3), marker at position 15 gets code 5, and positions 4 to 14 shift up by two to codes 6
     * to 16.
     */
    private static final StringIndexMap keywords =
            new StringIndexMap("first-line", "first-letter", "before", "after", "first", "left", "right", "link", "visited", "focus", "active", "hover", "target", "default", "selection", "marker");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 1:
                return "first-line";
            case 2:
                return "first-letter";
            case 3:
                return "after";
            case 4:
                return "before";
            case 5:
                return "marker";
            case 6:
                return "first";
            case 7:
                return "left";
            case 8:
                return "right";
            case 9:
                return "link";
            case 10:
                return "visited";
            case 11:
                return "focus";
            case 12:
                return "active";
            case 13:
                return "hover";
            case 14:
                return "target";
            case 15:
                return "default";
            case 16:
                return "selection";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The lookup is case-sensitive: "Hover" finds no entry, while "hover" is position 11 and
        // code 13.
        switch (keywords.indexOf(token)) {
            case 0:
                value[0] = 1;
                return true;
            case 1:
                value[0] = 2;
                return true;
            case 2:
                value[0] = 4;
                return true;
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 6;
                return true;
            case 5:
                value[0] = 7;
                return true;
            case 6:
                value[0] = 8;
                return true;
            case 7:
                value[0] = 9;
                return true;
            case 8:
                value[0] = 10;
                return true;
            case 9:
                value[0] = 11;
                return true;
            case 10:
                value[0] = 12;
                return true;
            case 11:
                value[0] = 13;
                return true;
            case 12:
                value[0] = 14;
                return true;
            case 13:
                value[0] = 15;
                return true;
            case 14:
                value[0] = 16;
                return true;
            case 15:
                value[0] = 5;
                return true;
            default:
                // On a miss, value[0] is reset to TypeUtil's default for int.class. Callers must
                // check the boolean result before using value[0].
                value[0] = (Integer) TypeUtil.defaultValue(int.class);
                return false;
        }
    }
}
