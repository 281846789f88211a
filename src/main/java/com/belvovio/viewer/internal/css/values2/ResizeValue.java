/*
 * Maps the resize keywords none, both, horizontal and vertical to codes 0 to 3 and back. tryParse
 * stores the normalized token's position in the static keyword table into value[0], and nameOf
 * reads a code back as its keyword.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class ResizeValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("none", "both", "horizontal", "vertical");

    @Override
    public String nameOf(int value)
    {
        // Codes below 0 or above 3 throw ArgumentException2.
        switch (value)
        {
            case 0:
                return "none";
            case 1:
                return "both";
            case 2:
                return "horizontal";
            case 3:
                return "vertical";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // 'vertical' is position 3 and becomes code 3. A token that matches nothing throws before
        // value[0] is written.
        switch (ResizeValue.keywords.indexOf(StringUtil.normalize(token)))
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
