/*
 * Maps the border style keywords dotted, dashed, solid, double and wavy to codes 0 to 4 and back.
 * tryParse finds the normalized token's position in an alphabetically ordered keyword table and
 * turns that position into a code stored in value[0]. nameOf lists codes in their own order, so
 * the two switches must stay in step.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class BorderStyleValue
    extends KeywordMapping
{
    /**
     * The list is alphabetical, not in code order, and the tryParse cases are keyed to positions
     * in this list.
     */
    private final static StringIndexMap keywords = new StringIndexMap("dashed", "dotted", "double", "solid", "wavy");

    @Override
    public String nameOf(int value)
    {
        switch (value)
        {
            case 0:
                return "dotted";
            case 1:
                return "dashed";
            case 2:
                return "solid";
            case 3:
                return "double";
            case 4:
                return "wavy";
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] value)
    {
        // keyword positions differ from the value codes, so each case maps one to the other
        switch (BorderStyleValue.keywords.indexOf(StringUtil.normalize(token)))
        {
            // For example, 'dotted' sits at position 1 and becomes code 0, which nameOf turns back
            // into 'dotted'.
            case 1:
                value[0] = 0;
                return true;
            case 0:
                value[0] = 1;
                return true;
            case 3:
                value[0] = 2;
                return true;
            case 2:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 4;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }
}
