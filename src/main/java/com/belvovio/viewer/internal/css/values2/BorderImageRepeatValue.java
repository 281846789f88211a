/*
 * Translates the keywords stretch, repeat, round and space to integer codes 0 to 3 and back.
 * tryParse looks up the normalized token's position in a static keyword table and stores it as the
 * code in value[0]. nameOf turns a code back into its keyword, so parsing and then naming yields
 * the keyword as listed.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class BorderImageRepeatValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("stretch", "repeat", "round", "space");

    /**
     * Codes below 0 or above 3 throw ArgumentException2.
     */
    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "stretch";
            case 1:
                return "repeat";
            case 2:
                return "round";
            case 3:
                return "space";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // Position and code are the same here, so 'round' at position 2 gives value[0] = 2. A
        // token that matches nothing reaches default and throws rather than returning false.
        switch (BorderImageRepeatValue.keywords.indexOf(StringUtil.normalize(token)))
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
