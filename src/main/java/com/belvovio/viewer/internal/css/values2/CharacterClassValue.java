/*
 * Maps the keywords numeric, digits, alpha, latin and alphanumeric to codes 0 to 4 and back. The
 * keyword table is alphabetical while the codes follow nameOf's order, so tryParse converts the
 * normalized token's table position into a code in value[0] case by case.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class CharacterClassValue
    extends KeywordMapping
{
    private final static StringIndexMap keywords = new StringIndexMap("alpha", "alphanumeric", "digits", "latin", "numeric");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "numeric";
            case 1:
                return "digits";
            case 2:
                return "alpha";
            case 3:
                return "latin";
            case 4:
                return "alphanumeric";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // keyword positions differ from the value codes, so each case maps one to the other
        switch (CharacterClassValue.keywords.indexOf(StringUtil.normalize(token)))
        {
            // For example, 'digits' is at position 2 and gets code 1, and nameOf(1) returns
            // 'digits'. Only 'latin' has the same number in both orders.
            case 2:
                value[0] = 1;
                return true;
            case 0:
                value[0] = 2;
                return true;
            case 1:
                value[0] = 4;
                return true;
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 0;
                return true;
            // Unmatched tokens throw ArgumentException2, so tryParse returns true whenever it
            // returns at all.
            default:
                throw new ArgumentException2("value");
        }
    }
}
