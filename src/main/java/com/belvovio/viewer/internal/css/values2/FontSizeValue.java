/*
 * Maps the absolute font-size keywords xx-small through xxx-large to codes 0 to 7 and back. Both
 * the keyword table and nameOf run from smallest to largest, so the codes rise with size and
 * tryParse can store the table position directly in value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class FontSizeValue
    extends KeywordMapping
{
    /**
     * Keeping this list in size order keeps the codes ordered by size; 'medium' is position 3 and
     * code 3.
     */
    private final static StringIndexMap keywords = new StringIndexMap("xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large", "xxx-large");

    @Override
    public String nameOf(int value)
    {
        // Any code outside 0 to 7 throws ArgumentException2; for example, 7 returns 'xxx-large',
        // the largest.
        switch (value)
        {
            case 0:
                return "xx-small";
            case 1:
                return "x-small";
            case 2:
                return "small";
            case 3:
                return "medium";
            case 4:
                return "large";
            case 5:
                return "x-large";
            case 6:
                return "xx-large";
            case 7:
                return "xxx-large";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Only value[0] is written, and only when the token matches. Keywords outside this table, such
     * as larger or smaller, throw ArgumentException2.
     */
    @Override
    public boolean tryParse(String token, int[] value)
    {
        switch (FontSizeValue.keywords.indexOf(StringUtil.normalize(token)))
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
            case 4:
                value[0] = 4;
                return true;
            case 5:
                value[0] = 5;
                return true;
            case 6:
                value[0] = 6;
                return true;
            case 7:
                value[0] = 7;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }
}
