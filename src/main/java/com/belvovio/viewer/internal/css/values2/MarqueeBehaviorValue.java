/*
 * Maps the keywords scroll, slide and alternate to codes 0 to 2 and back. tryParse looks up the
 * normalized token in the static keyword table and writes its position to value[0], and nameOf
 * turns that code back into the keyword.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class MarqueeBehaviorValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("scroll", "slide", "alternate");

    @Override
    public String nameOf(int value)
    {
        // Codes outside 0 to 2 throw ArgumentException2. 'alternate' parses to 2, and nameOf(2)
        // returns it.
        switch (value)
        {
            case 0:
                return "scroll";
            case 1:
                return "slide";
            case 2:
                return "alternate";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        switch (MarqueeBehaviorValue.keywords.indexOf(StringUtil.normalize(token)))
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
                throw new ArgumentException2("token");
        }
    }
}
