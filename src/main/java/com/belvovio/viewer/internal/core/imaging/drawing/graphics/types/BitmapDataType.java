package com.belvovio.viewer.internal.core.imaging.drawing.graphics.types;

import com.belvovio.viewer.internal.delegates.EnumBase;

/// <summary>
/// Defines bottom level type of any bitmap region data.
/// </summary>
public final class BitmapDataType extends EnumBase {
	static {
		// Registers integer codes 0 and 1. The private constructor below means no other instances
		// exist.
		register(new SimpleEnumInfo(BitmapDataType.class, Integer.class) {
			{
				addConstant("BitmapDataTypePixel", 0);

				addConstant("BitmapDataTypeCompressed", 1);

			}
		});

	}

	private BitmapDataType() {

	}
}
