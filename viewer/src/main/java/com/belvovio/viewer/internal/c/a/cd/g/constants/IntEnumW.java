/*
 * Defines nine named BitFlags constants with values 0 through 8, created through the protected int
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class IntEnumW extends BitFlags<IntEnumW>
{
	public static final IntEnumW VALUE_0 = new IntEnumW(0);
	public static final IntEnumW VALUE_1 = new IntEnumW(1);
	public static final IntEnumW VALUE_2 = new IntEnumW(2);
	public static final IntEnumW VALUE_3 = new IntEnumW(3);
	public static final IntEnumW VALUE_4 = new IntEnumW(4);
	public static final IntEnumW VALUE_5 = new IntEnumW(5);
	public static final IntEnumW VALUE_6 = new IntEnumW(6);
	public static final IntEnumW VALUE_7 = new IntEnumW(7);
	public static final IntEnumW VALUE_8 = new IntEnumW(8);

	/**
	 * Runs after all nine constants are created, because static initializers execute in the order
	 * they appear.
	 */
	static
	{
		assignNames(IntEnumW.class);
	}

	protected IntEnumW()
	{
	}

	protected IntEnumW(int flags)
	{
		super(flags);
	}
}
