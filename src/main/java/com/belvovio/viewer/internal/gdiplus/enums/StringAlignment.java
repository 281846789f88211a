/*
 * Defines three alignment codes, 0 to 2, as ints and registers them with EnumBase under
 * StringAlignment-prefixed names.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class StringAlignment extends EnumBase
{
	/**
	 * NEAR is 0, so an int left at its default value reads as near alignment.
	 */
	public static final int NEAR = 0;
	public static final int CENTER = 1;
	public static final int FAR = 2;
	
	private StringAlignment() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			super(StringAlignment.class, Integer.class);
			this.addConstant("StringAlignmentNear", 0L);
			this.addConstant("StringAlignmentCenter", 1L);
			this.addConstant("StringAlignmentFar", 2L);
		}
	}
	
	static
	{
		EnumBase.register(new StringAlignment.ConstantTable());
	}
}
