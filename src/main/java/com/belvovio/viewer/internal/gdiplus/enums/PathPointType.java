/*
 * Defines the start, line and Bezier point kinds as plain int codes and registers them with
 * EnumBase.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PathPointType extends EnumBase
{
	public static final int START = 0;
	public static final int LINE = 1;
	/**
	 * Codes are 0, 1 and 3; 2 has no entry, so a 2 has no name in the table.
	 */
	public static final int BEZIER = 3;
	
	private PathPointType() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			super(PathPointType.class, Integer.class);
			this.addConstant("PathPointTypeStart", 0L);
			this.addConstant("PathPointTypeLine", 1L);
			this.addConstant("PathPointTypeBezier", 3L);
		}
	}
	
	static
	{
		EnumBase.register(new PathPointType.ConstantTable());
	}
}
