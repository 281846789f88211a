package com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the type of brush used for a fill operation.
 */
public final class BrushType2 extends EnumHelper
{
	
	/**
	 * Instantiates a new brush type2.
	 */
	private BrushType2()
	{
	}

	/**
	 * Registration runs once, when the class is first loaded.
	 */
	static
	{
		// Integer-backed, with codes 0 to 4 in a row and no gaps; any other code has no name here.
		EnumHelper.register(new EnumHelper.SimpleEnumInfo(BrushType2.class, Integer.class)
		{
			{
				/**
				 * Specifies a solid color brush.
				 */
				addValue("BrushTypeSolidColor", 0);

				/**
				 * Specifies a hatch brush.
				 */
				addValue("BrushTypeHatchFill", 1);

				/**
				 * Specifies a texture brush.
				 */
				addValue("BrushTypeTextureFill", 2);

				/**
				 * Specifies a path gradient brush.
				 */
				addValue("BrushTypePathGradient", 3);

				/**
				 * Specifies a linear gradient brush.
				 */
				addValue("BrushTypeLinearGradient", 4);
			}
		});
	}
}
