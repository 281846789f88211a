package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 Represents the type of scene captured.
 */
public final class SceneCaptureType extends EnumBase {
	/**
	 * A standard scene.
	 */
	public static final int standard = 0x0;
	/**
	 * A landscape scene.
	 */
	public static final int landscape = 0x1;
	/**
	 * A portrait scene
	 */
	public static final int portrait = 0x2;
	/**
	 * A night scene.
	 */
	public static final int nightScene = 0x3;

	static {
		// Codes 0 to 3 are contiguous, with 0 the standard scene. Registered names match the field
		// names apart from the leading capital.
		register(new ConstantEnumBuilder(SceneCaptureType.class, Integer.class) {
			{
				addConstant("Standard", (long) standard);
				addConstant("Landscape", (long) landscape);
				addConstant("Portrait", (long) portrait);
				addConstant("NightScene", (long) nightScene);
			}
		});
    }

    /**
     * Constants only.
     */
    private SceneCaptureType() {
    }
}
