/*
 * Maps the keywords normal and break-word to codes 0 and 1 and back. tryParse stores the
 * normalized token's table position in value[0], and nameOf returns the keyword for a code.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class WordWrapValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("normal", "break-word");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // A token other than the two keywords throws ArgumentException2 and leaves value[0]
        // unchanged.
        switch (WordWrapValue.keywords.indexOf(StringUtil.normalize(token)))
        {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
