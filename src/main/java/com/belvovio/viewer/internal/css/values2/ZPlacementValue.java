/*
 * Maps the keywords above, behind, front and back to codes 0 to 3 and back. tryParse looks up the
 * normalized token in the static table and writes its position to value[0] as the code, and nameOf
 * inverts the mapping.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class ZPlacementValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("above", "behind", "front", "back");

    @Override
    public String nameOf(int value)
    {
        // Codes below 0 or above 3 throw ArgumentException2.
        switch (value)
        {
            case 0:
                return "above";
            case 1:
                return "behind";
            case 2:
                return "front";
            case 3:
                return "back";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // 'front' at position 2 gives value[0] = 2, and nameOf(2) returns 'front'. An unknown
        // token throws ArgumentException2 rather than returning false.
        switch (ZPlacementValue.keywords.indexOf(StringUtil.normalize(token)))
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
                throw new ArgumentException2("token");
        }
    }
}
