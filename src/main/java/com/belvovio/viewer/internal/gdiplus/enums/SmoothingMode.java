/*
 * Defines six smoothing modes, 0 through 5, as byte constants and registers them with EnumBase
 * under SmoothingMode-prefixed names.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class SmoothingMode extends EnumBase
{
	public static final byte DEFAULT = 0;
	public static final byte HIGH_SPEED = 1;
	public static final byte HIGH_QUALITY = 2;
	public static final byte NONE = 3;
	/**
	 * The two anti-alias modes extend the run at 4 and 5 after NONE at 3; values 0 to 3 share
	 * numbers and names with the first four PixelOffsetMode constants.
	 */
	public static final byte ANTI_ALIAS_8X4 = 4;
	public static final byte ANTI_ALIAS_8X8 = 5;
	
	private SmoothingMode() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			super(SmoothingMode.class, Byte.class);
			this.addConstant("SmoothingModeDefault", 0L);
			this.addConstant("SmoothingModeHighSpeed", 1L);
			this.addConstant("SmoothingModeHighQuality", 2L);
			this.addConstant("SmoothingModeNone", 3L);
			this.addConstant("SmoothingModeAntiAlias8x4", 4L);
			this.addConstant("SmoothingModeAntiAlias8x8", 5L);
		}
	}
	
	static
	{
		EnumBase.register(new SmoothingMode.ConstantTable());
	}
}
