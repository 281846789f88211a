/*
 * Registers a two-value enum, Reversed = 0 and Forward = 1, backed by Integer; the private
 * constructor allows no instances.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.acis;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class Direction extends EnumBase
{
	private Direction()
	{
	}

	static
	{
		register(new SimpleEnumInfo(Direction.class, Integer.class)
		{
			{
				addConstant("Reversed", 0L);
				addConstant("Forward", 1L);
			}
		});
	}
}
