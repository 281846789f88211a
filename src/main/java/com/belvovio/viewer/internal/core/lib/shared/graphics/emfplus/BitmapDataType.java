package com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the type of data stored in a bitmap.
 */
public final class BitmapDataType extends EnumHelper
{
	
	/**
	 * Instantiates a new bitmap data type.
	 */
	private BitmapDataType()
	{
	}

	/**
	 * Registration runs once, when the class is first loaded.
	 */
	static
	{
		// Only codes 0 and 1 are registered; other codes have no name here.
		EnumHelper.register(new EnumHelper.SimpleEnumInfo(BitmapDataType.class, Integer.class)
		{
			{
				/**
				 * Specifies that the data type is pixel data.
				 */
				addValue("BitmapDataTypePixel", 0);

				/**
				 * Specifies that the data type is compressed.
				 */
				addValue("BitmapDataTypeCompressed", 1);
			}
		});
	}
}
