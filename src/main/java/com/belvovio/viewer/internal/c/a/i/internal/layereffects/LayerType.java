/*
 * Registers five int constants with their names in EnumBase when the class loads: REND 0, CONT 1,
 * BGND 2, LAYR 3 and UNKNOWN 4. LayerTypeResource returns 4 for a type it cannot match.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class LayerType extends EnumBase
{
	private static final class LayerTypeInfo extends EnumBase.PlainEnumInfo
	{
		LayerTypeInfo()
		{
			super(LayerType.class, Integer.class);

			addConstant("Rend", REND);
			addConstant("Cont", CONT);
			addConstant("Bgnd", BGND);
			addConstant("Layr", LAYR);
			addConstant("Unknown", UNKNOWN);
		}
	}
	//region Fields

	public static final int REND = 0;
	public static final int CONT = 1;
	public static final int BGND = 2;
	public static final int LAYR = 3;
	public static final int UNKNOWN = 4;

	//endregion

	static
	{
		register(new LayerType.LayerTypeInfo());
	}

	private LayerType()
	{
	}
}
