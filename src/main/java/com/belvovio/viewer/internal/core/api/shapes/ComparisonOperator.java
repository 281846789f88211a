/*
 * Registers six comparison names, from Equal through GreaterOrEqual, with the values 0 to 5 under
 * an Integer underlying type. Registration runs once in the static initializer when the class
 * loads.
 */
package com.belvovio.viewer.internal.core.api.shapes;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class ComparisonOperator extends EnumHelper
{
    /**
     * Private, so the class only carries the registered names and values.
     */
    private ComparisonOperator()
    {
    }

    static
    {
        SimpleEnumInfo info = new SimpleEnumInfo(ComparisonOperator.class, Integer.class)
        {
            {
                addValue("Equal", 0L);
                addValue("NotEqual", 1L);
                addValue("LessThan", 2L);
                addValue("LessOrEqual", 3L);
                addValue("GreaterThan", 4L);
                addValue("GreaterOrEqual", 5L);
            }
        };
        register(info);
    }
}
