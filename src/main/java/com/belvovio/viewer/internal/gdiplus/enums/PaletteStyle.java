/*
 * Defines three palette style bits as int constants and registers them with EnumBase as a flags
 * table.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class PaletteStyle extends EnumBase
{
	public static final int HAS_ALPHA = 1;
	public static final int GRAY_SCALE = 2;
	/**
	 * Values 1, 2 and 4 are separate bits, so alpha plus halftone is 1 | 4 = 5.
	 */
	public static final int HALFTONE = 4;
	
	private PaletteStyle() { }
	
	private static final class ConstantTable extends EnumBase.FlagsEnumInfo
	{
		ConstantTable()
		{
			super(PaletteStyle.class, Integer.class);
			this.addConstant("PaletteStyleHasAlpha", 1L);
			this.addConstant("PaletteStyleGrayScale", 2L);
			this.addConstant("PaletteStyleHalftone", 4L);
		}
	}
	
	static
	{
		EnumBase.register(new PaletteStyle.ConstantTable());
	}
}
