/*
 * Maps each image compression filter to an integer code and registers every name with its value in
 * the EnumBase registry when the class loads. The int constants and the registered names are kept
 * separately, so a code added to one must be added to the other with the same value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CompressionFilter extends EnumBase
{
	private CompressionFilter()
	{
	}

	/**
	 * ImageXObject replaces Auto with a concrete filter in its constructor, and its createFilter
	 * has no case for 0.
	 */
	public static final int Auto = 0;

	public static final int None = 1;
	public static final int Rle = 2;
	public static final int Flate = 3;
	public static final int LzwBaselinePredictor = 4;
	public static final int LzwOptimizedPredictor = 5;

	public static final int Jpeg = 6;

	public static final int Ccitt3 = 7;
	public static final int Ccitt4 = 8;

	static
	{
		register(new ConstantsRegistration());
	}

	private static final class ConstantsRegistration extends EnumBase.ConstantEnumBuilder
	{
		ConstantsRegistration()
		{
			super(CompressionFilter.class, Integer.class);

			addConstant("Auto", 0L);

			addConstant("None", 1L);
			addConstant("Rle", 2L);
			addConstant("Flate", 3L);
			addConstant("LzwBaselinePredictor", 4L);
			addConstant("LzwOptimizedPredictor", 5L);

			addConstant("Jpeg", 6L);

			addConstant("Ccitt3", 7L);
			addConstant("Ccitt4", 8L);
		}
	}
}
