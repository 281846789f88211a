/*
 * Maps consider-shifts and disregard-shifts to codes 0 and 1 and back. tryParse writes the
 * normalized token's table position to value[0], and nameOf returns the matching keyword.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class ShiftHandlingValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("consider-shifts", "disregard-shifts");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "consider-shifts";
            case 1:
                return "disregard-shifts";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // 'disregard-shifts' is position 1 and stores 1. Any token that matches neither keyword
        // throws ArgumentException2 and leaves value[0] unchanged.
        switch (ShiftHandlingValue.keywords.indexOf(StringUtil.normalize(token)))
        {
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
