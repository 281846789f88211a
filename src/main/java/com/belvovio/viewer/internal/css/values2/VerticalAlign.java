/*
 * Converts the eight vertical-align keywords to codes 0 to 7 and back. The lookup list and the
 * codes use different orders, so tryParse's switch translates each list position into a code and
 * must stay the inverse of nameOf.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class VerticalAlign extends KeywordMapping {
    /**
     * Positions are baseline 0, middle 1, sub 2, super 3, text-top 4, text-bottom 5, top 6 and
     * bottom 7. Only baseline and text-top have the same number as their code.
     */
    private static final StringIndexMap keywords =
            new StringIndexMap("baseline", "middle", "sub", "super", "text-top", "text-bottom", "top", "bottom");

    @Override
    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            case 3:
                return "top";
            case 4:
                return "text-top";
            case 5:
                return "middle";
            case 6:
                return "bottom";
            case 7:
                return "text-bottom";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Example: "Middle" lowercases to position 1 and is stored as code 5, and nameOf(5)
        // returns "middle". Unknown tokens throw ArgumentException2.
        switch (keywords.indexOf(StringUtil.toLower(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 5;
                return true;
            case 2:
                value[0] = 1;
                return true;
            case 3:
                value[0] = 2;
                return true;
            case 4:
                value[0] = 4;
                return true;
            case 5:
                value[0] = 7;
                return true;
            case 6:
                value[0] = 3;
                return true;
            case 7:
                value[0] = 6;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
