/*
 * Three named BitFlags constants, 0 to 2; unlike IntEnumU, IntEnumV, IntEnumW and IntEnumZ, its
 * no-argument constructor is public.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class IntEnumX extends BitFlags<IntEnumX>
{
	public static final IntEnumX VALUE_0 = new IntEnumX(0);
	public static final IntEnumX VALUE_1 = new IntEnumX(1);
	public static final IntEnumX VALUE_2 = new IntEnumX(2);

	static
	{
		assignNames(IntEnumX.class);
	}

	public IntEnumX()
	{
	}

	protected IntEnumX(int flags)
	{
		super(flags);
	}
}
