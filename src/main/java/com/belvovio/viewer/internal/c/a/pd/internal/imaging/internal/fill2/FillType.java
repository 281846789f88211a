package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/** Enumerates available fill types.
 */
public final class FillType extends EnumBase {
    /** Solid color fill. */
    public static final int COLOR = 0;
    /** Smooth interpolation of colors fill. */
    public static final int GRADIENT = 1;
    /** Fill pattern. */
    public static final int PATTERN = 2;

	/** Registers the enum constants. */
	static
	{
		// Runs once, when the class is initialised.
		register(new FillTypeBuilder());
	}

	private FillType()
	{
	}

	/**
	 * Maps each name to its int value. The values stay plain ints so they can serve as switch
	 * labels.
	 */
	private static final class FillTypeBuilder extends ConstantEnumBuilder
	{
		FillTypeBuilder()
		{
			super(FillType.class, Integer.class);

			addConstant("Color", FillType.COLOR);
			addConstant("Gradient", FillType.GRADIENT);
			addConstant("Pattern", FillType.PATTERN);
		}
	}
}
