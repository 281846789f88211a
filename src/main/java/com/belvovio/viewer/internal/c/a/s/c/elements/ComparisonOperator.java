/*
 * Registers an EnumHelper table once, when the class loads. The table maps five operator names to
 * the values 0 through 4, with Integer as the value type, and the private constructor keeps the
 * class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ComparisonOperator extends EnumHelper
{

    private ComparisonOperator()
    {
    }

    static
    {

        EnumHelper.register(new SimpleEnumInfo(ComparisonOperator.class, Integer.class)
         {

            {
                addValue("NotDefined", (long)0);
                addValue("boNone", (long)1);
                addValue("boEqu", (long)2);
                addValue("boGte", (long)3);
                addValue("boLte", (long)4);
            }
         });
    }

}
