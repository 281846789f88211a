/*
 * Maps the keywords code and none to codes 0 and 1 and back. tryParse uses the normalized token's
 * position in the keyword table as the code in value[0], and nameOf inverts that.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class CodeNoneValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("code", "none");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "code";
            case 1:
                return "none";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Any token other than the two keywords reaches default and throws, leaving value[0]
        // untouched.
        switch (CodeNoneValue.keywords.indexOf(StringUtil.normalize(token)))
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
