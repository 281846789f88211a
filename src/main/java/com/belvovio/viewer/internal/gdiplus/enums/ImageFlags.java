/*
 * Defines three single-bit image flags as shorts and registers them with EnumBase as a flags
 * table, so the values can be combined with bitwise OR.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class ImageFlags extends EnumBase
{
	public static final short FLAG_C = 16384;
	public static final short FLAG_R = 4096;
	public static final short FLAG_P = 2048;
	
	private ImageFlags() { }
	
	private static final class ConstantTable extends EnumBase.FlagsEnumInfo
	{
		ConstantTable()
		{
			super(ImageFlags.class, Short.class);
			// The bits do not overlap, so C and R together give 16384 | 4096 = 20480.
			this.addConstant("C", 16384L);
			this.addConstant("R", 4096L);
			this.addConstant("P", 2048L);
		}
	}
	
	static
	{
		EnumBase.register(new ImageFlags.ConstantTable());
	}
}
