/*
 * Defines ten named BitFlags constants with values 0 through 9, and its constructors are
 * protected.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class IntEnumV extends BitFlags<IntEnumV>
{
	public static final IntEnumV VALUE_0 = new IntEnumV(0);
	public static final IntEnumV VALUE_1 = new IntEnumV(1);
	public static final IntEnumV VALUE_2 = new IntEnumV(2);
	public static final IntEnumV VALUE_3 = new IntEnumV(3);
	public static final IntEnumV VALUE_4 = new IntEnumV(4);
	public static final IntEnumV VALUE_5 = new IntEnumV(5);
	public static final IntEnumV VALUE_6 = new IntEnumV(6);
	public static final IntEnumV VALUE_7 = new IntEnumV(7);
	public static final IntEnumV VALUE_8 = new IntEnumV(8);
	public static final IntEnumV VALUE_9 = new IntEnumV(9);

	/**
	 * Placed after the constant fields, since Java runs static initializers in textual order and
	 * assignNames needs them to exist.
	 */
	static
	{
		assignNames(IntEnumV.class);
	}

	protected IntEnumV()
	{
	}

	protected IntEnumV(int flags)
	{
		super(flags);
	}
}
