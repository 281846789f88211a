/*
 * Defines six trimming codes, 0 through 5, as ints and registers them with EnumBase under
 * StringTrimming-prefixed names.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class StringTrimming extends EnumBase
{
	/**
	 * NONE is 0, so an unset int means no trimming.
	 */
	public static final int NONE = 0;
	public static final int CHARACTER = 1;
	public static final int WORD = 2;
	/**
	 * The ellipsis variants continue the count at 3, 4 and 5 rather than being flag bits, so one
	 * value holds a single trimming code.
	 */
	public static final int ELLIPSIS_CHARACTER = 3;
	public static final int ELLIPSIS_WORD = 4;
	public static final int ELLIPSIS_PATH = 5;
	
	private StringTrimming() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			super(StringTrimming.class, Integer.class);
			this.addConstant("StringTrimmingNone", 0L);
			this.addConstant("StringTrimmingCharacter", 1L);
			this.addConstant("StringTrimmingWord", 2L);
			this.addConstant("StringTrimmingEllipsisCharacter", 3L);
			this.addConstant("StringTrimmingEllipsisWord", 4L);
			this.addConstant("StringTrimmingEllipsisPath", 5L);
		}
	}
	
	static
	{
		EnumBase.register(new StringTrimming.ConstantTable());
	}
}
