/*
 * Holds three values, 0 to 2, each as an int constant paired with a shared instance built from the
 * same number, and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum68 extends CssValue<ImagingEnum68> {
	public static final int Value0 = 0;
	public static final ImagingEnum68 Item0 = new ImagingEnum68(0);

	public static final int Value1 = 1;
	public static final ImagingEnum68 Item1 = new ImagingEnum68(1);

	public static final int Value2 = 2;
	public static final ImagingEnum68 Item2 = new ImagingEnum68(2);

	/**
	 * Follows the Item fields, so all three instances exist before registration.
	 */
	static
	{
		register(ImagingEnum68.class);
	}

	protected ImagingEnum68()
	{
		super();
	}

	protected ImagingEnum68(int value)
	{
		super(value);
	}
}
