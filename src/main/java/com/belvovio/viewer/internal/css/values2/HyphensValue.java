/*
 * Maps the keywords none, manual and auto to codes 0 to 2 and back. tryParse stores the normalized
 * token's table position in value[0] as the code, and nameOf returns the keyword at that code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class HyphensValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("none", "manual", "auto");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "none";
            case 1:
                return "manual";
            case 2:
                return "auto";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // 'auto' at position 2 yields value[0] = 2. An unknown token throws ArgumentException2
        // before the array is touched.
        switch (HyphensValue.keywords.indexOf(StringUtil.normalize(token)))
        {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
