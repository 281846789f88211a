/*
 * Defines five pen alignment codes, 0 through 4, as ints and registers them with EnumBase under
 * PenAlignment-prefixed names.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PenAlignment extends EnumBase
{
	/**
	 * CENTER is 0, so an int left at its default value reads as center alignment.
	 */
	public static final int CENTER = 0;
	public static final int INSET = 1;
	public static final int LEFT = 2;
	public static final int OUTSET = 3;
	public static final int RIGHT = 4;
	
	private PenAlignment() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			super(PenAlignment.class, Integer.class);
			this.addConstant("PenAlignmentCenter", 0L);
			this.addConstant("PenAlignmentInset", 1L);
			this.addConstant("PenAlignmentLeft", 2L);
			this.addConstant("PenAlignmentOutset", 3L);
			this.addConstant("PenAlignmentRight", 4L);
		}
	}
	
	static
	{
		EnumBase.register(new PenAlignment.ConstantTable());
	}
}
