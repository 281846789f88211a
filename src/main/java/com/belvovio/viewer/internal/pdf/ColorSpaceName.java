/*
 * Maps a colour-space code to its name: 0 gives DeviceRGB, 1 gives DeviceCMYK, and any other value
 * throws UnsupportedOperationException.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;

class ColorSpaceName {
    private static final NameIndex colorSpaceNames = new NameIndex("DeviceRGB", "DeviceCMYK");

	public static String getName(int value) {
		switch (value) {
			case 0:
				return "DeviceRGB";

			case 1:
				return "DeviceCMYK";

			default:
				throw new UnsupportedOperationException("Unknown enum element");
		}
	}
}
