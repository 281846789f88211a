/*
 * Defines path point flag bits as ints and registers them with EnumBase as a flags table under
 * PathPointType-prefixed names.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class PathPointFlags extends EnumBase
{
	public static final int DASH_MODE = 1;
	public static final int PATH_MARKER = 2;
	/**
	 * Value 4 is unused, so CLOSE_SUBPATH sits on bit 3; DASH_MODE | CLOSE_SUBPATH gives 9.
	 */
	public static final int CLOSE_SUBPATH = 8;
	
	private PathPointFlags() { }
	
	private static final class ConstantTable extends EnumBase.FlagsEnumInfo
	{
		ConstantTable()
		{
			super(PathPointFlags.class, Integer.class);
			this.addConstant("PathPointTypeDashMode", 1L);
			this.addConstant("PathPointTypePathMarker", 2L);
			this.addConstant("PathPointTypeCloseSubpath", 8L);
		}
	}
	
	static
	{
		EnumBase.register(new PathPointFlags.ConstantTable());
	}
}
