/*
 * Maps the eighteen cursor keywords, from auto to url, to codes 0 to 17 and back. The keyword
 * table and nameOf list the keywords in the same order, so each code equals the keyword's table
 * position and tryParse copies that position into value[0]. The table is static and final and
 * shared by every instance, and the class has no instance fields.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class CursorValue
    extends KeywordMapping
{
    /**
     * The order matters because tryParse uses these positions as codes and nameOf must give the
     * same keywords the same numbers. A keyword inserted here needs matching changes in both
     * switches.
     */
    private final static StringIndexMap keywords = new StringIndexMap("auto", "crosshair", "default", "pointer", "move", "e-resize", "ne-resize", "nw-resize", "n-resize", "se-resize", "sw-resize", "s-resize", "w-resize", "text", "wait", "progress", "help", "url");

    /**
     * Returns the keyword for a code; for example, 6 gives 'ne-resize'. Codes below 0 or above 17
     * throw ArgumentException2.
     */
    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "auto";
            case 1:
                return "crosshair";
            case 2:
                return "default";
            case 3:
                return "pointer";
            case 4:
                return "move";
            case 5:
                return "e-resize";
            case 6:
                return "ne-resize";
            case 7:
                return "nw-resize";
            case 8:
                return "n-resize";
            case 9:
                return "se-resize";
            case 10:
                return "sw-resize";
            case 11:
                return "s-resize";
            case 12:
                return "w-resize";
            case 13:
                return "text";
            case 14:
                return "wait";
            case 15:
                return "progress";
            case 16:
                return "help";
            case 17:
                return "url";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * value works as an out-parameter of at least one element. Only value[0] is written, and only
     * on a match; for example, 'wait' is at position 14 and stores 14.
     */
    @Override
    public boolean tryParse(String token, int[] value)
    {
        switch (CursorValue.keywords.indexOf(StringUtil.normalize(token)))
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
            case 16:
                value[0] = 16;
                return true;
            case 17:
                value[0] = 17;
                return true;
            // Tokens that are not in the table land here and throw ArgumentException2, so callers
            // must catch it rather than test for a false result.
            default:
                throw new ArgumentException2("token");
        }
    }
}
