/*
 * Registers the three named values of an integer-backed enumeration with EnumHelper in a static
 * block: NotDefined as 0, aNone as 1 and aSum as 2.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/** 
 <summary>
 Represents the aggregate types.
 </summary>
*/
public final class AggregateType extends EnumHelper
{
	static
	{
		EnumHelper.register(new EnumHelper.SimpleEnumInfo(AggregateType.class, Integer.class)
				{{
					addValue("NotDefined", 0L);
					addValue("aNone", 1L);
					addValue("aSum", 2L);
				}});
	}
	private AggregateType()
	{
	}

}
