package com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the type of data used to define an image.
 */
public final class ImageDataType extends EnumHelper
{
	
	/**
	 * Instantiates a new image data type.
	 */
	private ImageDataType()
	{
	}

	/**
	 * Registration runs once, when the class is first loaded.
	 */
	static
	{
		// Code 0 is Unknown, so a zero code maps to the unknown type rather than to bitmap.
		EnumHelper.register(new EnumHelper.SimpleEnumInfo(ImageDataType.class, Integer.class)
		{
			{
				/**
				 * Specifies that the data type of the image is unknown.
				 */
				addValue("ImageDataTypeUnknown", 0);

				/**
				 * Specifies that the data type is a bitmap.
				 */
				addValue("ImageDataTypeBitmap", 1);

				/**
				 * Specifies that the data type is a metafile.
				 */
				addValue("ImageDataTypeMetafile", 2);
			}
		});
	}
}
