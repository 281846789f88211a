package com.belvovio.viewer.internal.core.imaging.drawing.graphics.types;

import com.belvovio.viewer.internal.delegates.EnumBase;

/// <summary>
/// Defines data type of image stored in the archived image.
/// </summary>
public final class ImageDataType extends EnumBase {

	private ImageDataType() {
	}

	static {
		// Registers the integer codes 0, 1 and 2. The private constructor above means the type
		// exists only through these registered constants.
		register(new SimpleEnumInfo(ImageDataType.class, Integer.class) {
			{
				addConstant("ImageDataTypeUnknown", 0);

				addConstant("ImageDataTypeBitmap", 1);

				addConstant("ImageDataTypeMetafile", 2);
			}

		});
	}
}
