/*
 * Maps the text-align keywords to codes 0 to 6 and back, with codes in nameOf's order: auto,
 * start, end, left, right, center, justify. The keyword table is alphabetical, so tryParse
 * converts the normalized token's table position into the code it writes to value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class TextAlignValue
    extends KeywordMapping
{
    /**
     * Only auto and end have the same number as position and code; the other five are permuted in
     * tryParse.
     */
    private final static StringIndexMap keywords = new StringIndexMap("auto", "center", "end", "justify", "left", "right", "start");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "center";
            case 6:
                return "justify";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // keyword positions differ from the value codes, so each case maps one to the other
        switch (TextAlignValue.keywords.indexOf(StringUtil.normalize(token)))
        {
            case 0:
                value[0] = 0;
                return true;
            // 'center' is at position 1 but has code 5, which nameOf(5) returns as 'center'.
            case 1:
                value[0] = 5;
                return true;
            case 2:
                value[0] = 2;
                return true;
            case 3:
                value[0] = 6;
                return true;
            case 4:
                value[0] = 3;
                return true;
            case 5:
                value[0] = 4;
                return true;
            // 'start' is last in the table, at position 6, yet its code is 1, right after auto.
            case 6:
                value[0] = 1;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
