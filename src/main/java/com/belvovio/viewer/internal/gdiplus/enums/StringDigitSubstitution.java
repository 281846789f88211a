/*
 * Defines four digit substitution codes, 0 through 3, as ints and registers them with EnumBase
 * under StringDigitSubstitution-prefixed names.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class StringDigitSubstitution extends EnumBase
{
	/**
	 * USER takes 0, so an unset int maps to USER rather than to NONE, which is 1.
	 */
	public static final int USER = 0;
	public static final int NONE = 1;
	public static final int NATIONAL = 2;
	public static final int TRADITIONAL = 3;
	
	private StringDigitSubstitution() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			super(StringDigitSubstitution.class, Integer.class);
			this.addConstant("StringDigitSubstitutionUser", 0L);
			this.addConstant("StringDigitSubstitutionNone", 1L);
			this.addConstant("StringDigitSubstitutionNational", 2L);
			this.addConstant("StringDigitSubstitutionTraditional", 3L);
		}
	}
	
	static
	{
		EnumBase.register(new StringDigitSubstitution.ConstantTable());
	}
}
