/*
 * Holds the TIFF predictor codes, 1 for none and 2 for horizontal differencing applied before
 * compression, registered with EnumBase under display names.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class Predictor extends EnumBase
{
	public static final int none = 1;
	public static final int horizontal = 2;

	static
	{
		EnumBase.register(new PredictorEntries());
	}

	private static final class PredictorEntries extends EnumBase.PlainEnumInfo
	{
		PredictorEntries()
		{
			super(Predictor.class, Integer.class);

			addConstant("None", none);
			addConstant("Horizontal", horizontal);
		}
	}

	private Predictor()
	{
	}
}
