package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 The position of chrominance components in relation to the luminance component.
 */
public final class YCbCrPositioning extends EnumBase {
	/**
	 * Centered
	 */
	public static final int centered = 0x01;
	/**
	 * Co-sited
	 */
	public static final int coSited = 0x02;

	static {
		// Codes start at 1 for centered and 2 for co-sited; 0 has no constant.
		register(new ConstantEnumBuilder(YCbCrPositioning.class, Integer.class) {
			{
				addConstant("Centered", (long) centered);
				addConstant("CoSited", (long) coSited);
			}
		});
    }

    /**
     * Constants only.
     */
    private YCbCrPositioning() {
    }
}
