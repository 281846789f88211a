/*
 * Defines five pixel offset modes, 0 through 4, as byte constants and registers them with EnumBase
 * under PixelOffsetMode-prefixed names.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PixelOffsetMode extends EnumBase
{
	/**
	 * DEFAULT is 0, so an unset byte reads as the default mode; HIGH_SPEED and HIGH_QUALITY take
	 * the same values 1 and 2 as in SmoothingMode.
	 */
	public static final byte DEFAULT = 0;
	public static final byte HIGH_SPEED = 1;
	public static final byte HIGH_QUALITY = 2;
	public static final byte NONE = 3;
	public static final byte HALF = 4;
	
	private PixelOffsetMode() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			super(PixelOffsetMode.class, Byte.class);
			this.addConstant("PixelOffsetModeDefault", 0L);
			this.addConstant("PixelOffsetModeHighSpeed", 1L);
			this.addConstant("PixelOffsetModeHighQuality", 2L);
			this.addConstant("PixelOffsetModeNone", 3L);
			this.addConstant("PixelOffsetModeHalf", 4L);
		}
	}
	
	static
	{
		EnumBase.register(new PixelOffsetMode.ConstantTable());
	}
}
