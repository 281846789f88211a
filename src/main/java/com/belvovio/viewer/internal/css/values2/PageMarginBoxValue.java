/*
 * Maps the sixteen page margin box names, each beginning with '@', to codes 0 to 15 and back.
 * Codes run around the page: the five top boxes and then the five bottom boxes, each set from left
 * corner to right corner, then three left and three right boxes from top to bottom. tryParse
 * stores the normalized token's table position in value[0] and nameOf returns the name at that
 * code, so the two lists must agree.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class PageMarginBoxValue
    extends KeywordMapping
{
    /**
     * Positions here are the codes: 0 to 4 for the top boxes, 5 to 9 for the bottom, 10 to 12 for
     * the left and 13 to 15 for the right.
     */
    private final static StringIndexMap keywords = new StringIndexMap("@top-left-corner", "@top-left", "@top-center", "@top-right", "@top-right-corner", "@bottom-left-corner", "@bottom-left", "@bottom-center", "@bottom-right", "@bottom-right-corner", "@left-top", "@left-middle", "@left-bottom", "@right-top", "@right-middle", "@right-bottom");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "@top-left-corner";
            case 1:
                return "@top-left";
            case 2:
                return "@top-center";
            case 3:
                return "@top-right";
            case 4:
                return "@top-right-corner";
            case 5:
                return "@bottom-left-corner";
            case 6:
                return "@bottom-left";
            case 7:
                return "@bottom-center";
            case 8:
                return "@bottom-right";
            case 9:
                return "@bottom-right-corner";
            case 10:
                return "@left-top";
            case 11:
                return "@left-middle";
            case 12:
                return "@left-bottom";
            case 13:
                return "@right-top";
            case 14:
                return "@right-middle";
            case 15:
                return "@right-bottom";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // '@bottom-center' is at position 7 and stores 7 in value[0]. value must have at least one
        // element when a name matches.
        switch (PageMarginBoxValue.keywords.indexOf(StringUtil.normalize(token)))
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
            case 8:
                value[0] = 8;
                return true;
            case 9:
                value[0] = 9;
                return true;
            case 10:
                value[0] = 10;
                return true;
            case 11:
                value[0] = 11;
                return true;
            case 12:
                value[0] = 12;
                return true;
            case 13:
                value[0] = 13;
                return true;
            case 14:
                value[0] = 14;
                return true;
            case 15:
                value[0] = 15;
                return true;
            // An unmatched token throws ArgumentException2 rather than returning false, so the
            // result is true whenever this method returns.
            default:
                throw new ArgumentException2("value");
        }
    }
}
