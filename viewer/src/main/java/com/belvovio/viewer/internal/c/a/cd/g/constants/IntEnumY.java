/*
 * Eight named BitFlags constants, 0 to 7; the public no-argument constructor lets code outside the
 * package create instances.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class IntEnumY extends BitFlags<IntEnumY>
{
	public static final IntEnumY VALUE_0 = new IntEnumY(0);
	public static final IntEnumY VALUE_1 = new IntEnumY(1);
	public static final IntEnumY VALUE_2 = new IntEnumY(2);
	public static final IntEnumY VALUE_3 = new IntEnumY(3);
	public static final IntEnumY VALUE_4 = new IntEnumY(4);
	public static final IntEnumY VALUE_5 = new IntEnumY(5);
	public static final IntEnumY VALUE_6 = new IntEnumY(6);
	public static final IntEnumY VALUE_7 = new IntEnumY(7);

	/**
	 * Placed after the constants, since static initializers run in textual order.
	 */
	static
	{
		assignNames(IntEnumY.class);
	}

	public IntEnumY()
	{
	}

	protected IntEnumY(int flags)
	{
		super(flags);
	}
}
