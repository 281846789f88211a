package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 Represents metering mode applied to image.
 */
public final class MeteringMode extends EnumBase {
	/**
	 * Unknown metering mode.
	 */
	public static final int unknown = 0x0;
	/**
	 * Average mode.
	 */
	public static final int average = 0x1;
	/**
	 * Center weighted average mode.
	 */
	public static final int centerWeightedAverage = 0x2;
	/**
	 * Spot mode.
	 */
	public static final int spot = 0x3;
	/**
	 * Multi spot mode.
	 */
	public static final int multiSpot = 0x4;
	/**
	 * Multi segment mode.
	 */
	public static final int multiSegment = 0x5;
	/**
	 * Partial mode.
	 */
	public static final int partial = 0x6;
	/**
	 * Other mode.
	 */
	public static final int other = 0xff;

	static {
		// Codes 0 to 6 are contiguous. Any other mode is 0xff, not 7.
		register(new ConstantEnumBuilder(MeteringMode.class, Integer.class) {
			{
				addConstant("Unknown", (long) unknown);
				addConstant("Average", (long) average);
				// "Centerweightedaverage" is registered in this casing, unlike the field name.
				addConstant("Centerweightedaverage", (long) centerWeightedAverage);
				addConstant("Spot", (long) (spot));
				addConstant("MultiSpot", (long) multiSpot);
				addConstant("MultiSegment", (long) multiSegment);
				addConstant("Partial", (long) partial);
				addConstant("Other", (long) other);
			}
		});
    }

    /**
     * Holds constants only.
     */
    private MeteringMode() {
    }
}
