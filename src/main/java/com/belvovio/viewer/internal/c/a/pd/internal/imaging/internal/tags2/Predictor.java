package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 The predictor applied to the compression of the data stored in the tile or strip before compression.
 */
public final class Predictor extends EnumBase {
	/**
	 * No predictor scheme has been used
	 */
	public static final int noPredictionScheme = 0x0001;
	/**
	 * Horizontal differencing predictor scheme
	 */
	public static final int horizontalDifferencing = 0x0002;

	static {
		// 1 means no predictor, not 0; 0 has no constant here.
		register(new ConstantEnumBuilder(Predictor.class, Integer.class) {
			{
				// The registered name, "Nopredictionschemeused", is longer than the field name.
				addConstant("Nopredictionschemeused", (long) noPredictionScheme);
				addConstant("Horizontaldifferencing", (long) horizontalDifferencing);
			}
		});
    }

    private Predictor() {
    }
}
