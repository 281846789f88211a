/*
 * Maps the flex-direction keywords row, row-reverse, column and column-reverse to codes 0 to 3 and
 * back. Code and table position are the same, so tryParse stores the normalized token's position
 * in value[0] and nameOf returns the keyword at that code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class FlexDirectionValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("row", "row-reverse", "column", "column-reverse");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "row";
            case 1:
                return "row-reverse";
            case 2:
                return "column";
            case 3:
                return "column-reverse";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // 'column' sits at position 2, giving value[0] = 2. A token that is not in the table skips
        // every case and throws ArgumentException2.
        switch (FlexDirectionValue.keywords.indexOf(StringUtil.normalize(token)))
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
            case 3:
                value[0] = 3;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
