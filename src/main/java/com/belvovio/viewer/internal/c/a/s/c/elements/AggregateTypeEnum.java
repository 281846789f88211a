/*
 * Registers three named values with EnumHelper when the class is initialized, NotDefined as 0,
 * aReplace as 1 and aSum as 2, with Integer as the value type.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class AggregateTypeEnum extends EnumHelper
{
    static
    {
        register(new SimpleEnumInfo(AggregateTypeEnum.class, Integer.class)
        {{
			addValue("NotDefined", 0L);
			addValue("aReplace", 1L);
			addValue("aSum", 2L);
        }});
    }

	private AggregateTypeEnum() {}
}
