/*
 * Maps the keywords fill, hidden, meet and slice to codes 0 to 3 and back, using each keyword's
 * position in the static table as its code. tryParse writes the code of the normalized token to
 * value[0], and nameOf returns the keyword for a code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class PreserveAspectRatioValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("fill", "hidden", "meet", "slice");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "fill";
            case 1:
                return "hidden";
            case 2:
                return "meet";
            case 3:
                return "slice";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // 'meet' at position 2 gives value[0] = 2, and nameOf(2) gives 'meet' again. Unknown
        // tokens throw ArgumentException2 instead of returning false.
        switch (PreserveAspectRatioValue.keywords.indexOf(StringUtil.normalize(token)))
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
