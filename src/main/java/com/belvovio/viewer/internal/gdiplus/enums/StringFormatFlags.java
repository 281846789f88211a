/*
 * Defines string format flag bits as long constants and registers them with EnumBase as a flags
 * table, so several can be combined in one value with bitwise OR.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class StringFormatFlags extends EnumBase
{
	/**
	 * Flags are single bits with gaps between them: bits 0 to 2, then 5, then 10 to 14, then 31.
	 * For example, NO_WRAP | NO_CLIP is 4096 | 16384 = 20480.
	 */
	public static final long DIRECTION_RIGHT_TO_LEFT = 1L;
	public static final long DIRECTION_VERTICAL = 2L;
	public static final long NO_FIT_BLACK_BOX = 4L;
	public static final long DISPLAY_FORMAT_CONTROL = 32L;
	public static final long NO_FONT_FALLBACK = 1024L;
	public static final long MEASURE_TRAILING_SPACES = 2048L;
	public static final long NO_WRAP = 4096L;
	public static final long LINE_LIMIT = 8192L;
	public static final long NO_CLIP = 16384L;
	/**
	 * 2147483648 is 2 to the 31st, one more than the int maximum, so these fields are long and the
	 * table uses Long.class.
	 */
	public static final long BYPASS_GDI = 2147483648L;
	
	private StringFormatFlags() { }
	
	private static final class ConstantTable extends EnumBase.FlagsEnumInfo
	{
		ConstantTable()
		{
			super(StringFormatFlags.class, Long.class);
			this.addConstant("StringFormatDirectionRightToLeft", 1L);
			this.addConstant("StringFormatDirectionVertical", 2L);
			this.addConstant("StringFormatNoFitBlackBox", 4L);
			this.addConstant("StringFormatDisplayFormatControl", 32L);
			this.addConstant("StringFormatNoFontFallback", 1024L);
			this.addConstant("StringFormatMeasureTrailingSpaces", 2048L);
			this.addConstant("StringFormatNoWrap", 4096L);
			this.addConstant("StringFormatLineLimit", 8192L);
			this.addConstant("StringFormatNoClip", 16384L);
			this.addConstant("StringFormatBypassGdi", 2147483648L);
		}
	}
	
	static
	{
		EnumBase.register(new StringFormatFlags.ConstantTable());
	}
}
