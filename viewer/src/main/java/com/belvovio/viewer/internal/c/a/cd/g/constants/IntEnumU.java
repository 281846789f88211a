/*
 * Defines ten named BitFlags constants with values 0 through 9, each built through the protected
 * int constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class IntEnumU extends BitFlags<IntEnumU>
{
	public static final IntEnumU VALUE_0 = new IntEnumU(0);
	public static final IntEnumU VALUE_1 = new IntEnumU(1);
	public static final IntEnumU VALUE_2 = new IntEnumU(2);
	public static final IntEnumU VALUE_3 = new IntEnumU(3);
	public static final IntEnumU VALUE_4 = new IntEnumU(4);
	public static final IntEnumU VALUE_5 = new IntEnumU(5);
	public static final IntEnumU VALUE_6 = new IntEnumU(6);
	public static final IntEnumU VALUE_7 = new IntEnumU(7);
	public static final IntEnumU VALUE_8 = new IntEnumU(8);
	public static final IntEnumU VALUE_9 = new IntEnumU(9);

	/**
	 * Static initializers run in textual order, so all ten constants exist before assignNames is
	 * called.
	 */
	static
	{
		assignNames(IntEnumU.class);
	}

	/**
	 * Protected in a final class, so only this package can create further instances.
	 */
	protected IntEnumU()
	{
	}

	protected IntEnumU(int flags)
	{
		super(flags);
	}
}
