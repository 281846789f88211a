/*
 * Defines seven comparison kinds as int constants 0 to 6 and hands the same names and numbers to
 * EnumBase through a nested builder, which the static initializer registers once when the class is
 * first initialized.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class ComparisonMode extends EnumBase
{
	public static final int EqualName = 0;
	public static final int EqualValue = 1;
	public static final int InList = 2;
	public static final int Hyphenated = 3;
	public static final int BeginsWith = 4;
	public static final int EndsWith = 5;
	public static final int Contains = 6;

	private ComparisonMode()
	{
	}

	/**
	 * Every name and number added here repeats a field above, so renumbering or renaming one side
	 * without the other makes the two disagree.
	 */
	private static final class ConstantsBuilder extends ConstantEnumBuilder
	{
		ConstantsBuilder()
		{
			super(ComparisonMode.class, Integer.class);
			addConstant("EqualName", 0L);
			addConstant("EqualValue", 1L);
			addConstant("InList", 2L);
			addConstant("Hyphenated", 3L);
			addConstant("BeginsWith", 4L);
			addConstant("EndsWith", 5L);
			addConstant("Contains", 6L);
		}
	}
	static
	{
		EnumBase.register(new ConstantsBuilder());
	}
}
