/*
 * Holds two values, 0 and 1, each as an int constant paired with a shared instance made from that
 * number, and registers the class with CssValue.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.lib.pd.internal.imaging.internal.types.CssValue;

public final class ImagingEnum63 extends CssValue<ImagingEnum63> {
	public static final int Value0 = 0;
	public static final ImagingEnum63 Item0 = new ImagingEnum63(0);

	public static final int Value1 = 1;
	public static final ImagingEnum63 Item1 = new ImagingEnum63(1);

	/**
	 * Follows the Item fields, so both instances exist before registration.
	 */
	static
	{
		register(ImagingEnum63.class);
	}

	protected ImagingEnum63()
	{
		super();
	}

	protected ImagingEnum63(int value)
	{
		super(value);
	}
}
