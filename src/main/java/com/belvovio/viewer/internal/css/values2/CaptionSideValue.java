/*
 * Maps the caption-side keywords top and bottom to codes 0 and 1 and back. tryParse looks up the
 * normalized token in the keyword table, whose alphabetical order puts bottom first, and swaps the
 * position into a code in value[0]. nameOf reverses the mapping.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class CaptionSideValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("bottom", "top");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "top";
            case 1:
                return "bottom";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // keyword positions differ from the value codes, so each case maps one to the other
        switch (CaptionSideValue.keywords.indexOf(StringUtil.normalize(token)))
        {
            // 'top' is at position 1 but has code 0, which nameOf(0) returns.
            case 1:
                value[0] = 0;
                return true;
            case 0:
                value[0] = 1;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
