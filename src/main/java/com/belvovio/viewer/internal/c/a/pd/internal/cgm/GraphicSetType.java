/*
 * Defines five int codes, 0 to 4, and registers each name with the same Integer value through
 * EnumBase, so the static block and the constants must list the same pairs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class GraphicSetType extends EnumBase
{
	/**
	 * Private, so no instances are made and callers use only the static constants.
	 */
	private GraphicSetType()
	{
	}

	static
	{
		EnumBase.register(new EnumBuilder(GraphicSetType.class, Integer.class)
		{
			{
				addConstant("G_SET_94", 0);
				addConstant("G_SET_96", 1);
				addConstant("G_SET_MULTIBYTE_94", 2);
				addConstant("G_SET_MULTIBYTE_96", 3);
				addConstant("COMPLETE_CODE", 4);
			}
		});
	}

	public static final int G_SET_94 = 0;
	public static final int G_SET_96 = 1;
	public static final int G_SET_MULTIBYTE_94 = 2;
	public static final int G_SET_MULTIBYTE_96 = 3;
	public static final int COMPLETE_CODE = 4;
}
