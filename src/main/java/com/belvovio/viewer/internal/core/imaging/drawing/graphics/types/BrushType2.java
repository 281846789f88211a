/*
 * Registers five named integer codes, 0 through 4, for brush kinds with the EnumBase registry when
 * the class is first initialized. The private constructor keeps instances from being made.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.graphics.types;

import com.belvovio.viewer.internal.delegates.EnumBase;

/// <summary>
/// Defines type of a brush object.
/// </summary>
public final class BrushType2 extends EnumBase {

	private BrushType2() {
	}

	static {
		register(new SimpleEnumInfo(BrushType2.class, Integer.class) {

			{
				addConstant("BrushTypeSolidColor", 0);

				addConstant("BrushTypeHatchFill", 1);

				addConstant("BrushTypeTextureFill", 2);

				addConstant("BrushTypePathGradient", 3);

				addConstant("BrushTypeLinearGradient", 4);
			}

		});
	}
}
