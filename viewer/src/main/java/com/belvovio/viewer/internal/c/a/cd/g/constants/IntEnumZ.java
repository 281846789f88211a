/*
 * Two named BitFlags constants, 0 and 1, passed to assignNames once both exist.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class IntEnumZ extends BitFlags<IntEnumZ>
{
	public static final IntEnumZ VALUE_0 = new IntEnumZ(0);
	public static final IntEnumZ VALUE_1 = new IntEnumZ(1);

	static
	{
		assignNames(IntEnumZ.class);
	}

	protected IntEnumZ()
	{
	}

	protected IntEnumZ(int flags)
	{
		super(flags);
	}
}
