/*
 * Defines four integer constants and registers each with EnumBase under a display name, so every
 * field value must stay paired with its registered constant; the private constructor prevents
 * instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DateTimeKind extends EnumBase
{
	public static final int local = 0;
	public static final int utc = 1;
	public static final int unspecified = 2;
	public static final int roundtripKind = 3;

	private DateTimeKind()
	{
	}

	static
	{
		register(new ConstantEnumBuilder(DateTimeKind.class, Integer.class)
		{
			{
				addConstant("Local", 0L);
				addConstant("Utc", 1L);
				addConstant("Unspecified", 2L);
				addConstant("RoundtripKind", 3L);
			}
		});
	}
}
