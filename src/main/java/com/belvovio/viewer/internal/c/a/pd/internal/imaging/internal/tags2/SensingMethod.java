package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 Represents the image sensor type on the camera.
 */
public final class SensingMethod extends EnumBase {
	/**
	 * Not defined.
	 */
	public static final int notDefined = 0x1;
	/**
	 * One chip color area sensor.
	 */
	public static final int oneChipColorArea = 0x2;
	/**
	 * Two chip color area sensor.
	 */
	public static final int twoChipColorArea = 0x3;
	/**
	 * Three chip color area sensor.
	 */
	public static final int threeChipColorArea = 0x4;
	/**
	 * Color sequential area sensor.
	 */
	public static final int colorSequentialArea = 0x5;
	/**
	 * Trilinear sensor.
	 */
	public static final int trilinearSensor = 0x7;
	/**
	 * Color sequential linear sensor.
	 */
	public static final int colorSequentialLinear = 0x8;

	static {
		// Codes start at 1, which means not defined, and 6 is skipped, so trilinear is 7 rather
		// than 6.
		register(new ConstantEnumBuilder(SensingMethod.class, Integer.class) {
			{
				addConstant("Notdefined", (long) notDefined);
				addConstant("OneChipColorArea", (long) oneChipColorArea);
				addConstant("TwoChipColorArea", (long) twoChipColorArea);
				addConstant("ThreeChipColorArea", (long) threeChipColorArea);
				// The registered names mix casing, as "Colorsequentialarea" beside
				// "OneChipColorArea" shows. Keep them as written.
				addConstant("Colorsequentialarea", (long) colorSequentialArea);
				addConstant("Trilinearsensor", (long) trilinearSensor);
				addConstant("Colorsequentiallinear", (long) colorSequentialLinear);
			}
		});
    }

    /**
     * Constants only.
     */
    private SensingMethod() {
    }
}
