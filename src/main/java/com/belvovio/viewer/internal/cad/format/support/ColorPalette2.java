/*
 * Converts between arrays of ARGB integers and Color2 arrays, and exposes the default foreground
 * and background colours as ARGB values captured once when the class loads. Both conversions map
 * null to null and keep element order and length.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ColorPalette2 {
	private static final int defaultForegroundArgb;
	private static final int defaultBackgroundArgb;

	static {
		defaultForegroundArgb = Color2.getDefaultForeground().toArgb();
		defaultBackgroundArgb = Color2.getDefaultBackground().toArgb();
	}

	public static int getDefaultForegroundArgb() {
		return defaultForegroundArgb;
	}

	public static int getDefaultBackgroundArgb() {
		return defaultBackgroundArgb;
	}

	public static Color2[] fromArgbArray(int[] argbValues) {
		if (argbValues == null) return null;

		Color2[] result = (Color2[]) (Color2[]) ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(Color2.class), argbValues.length));
		for (int i = 0; i < result.length; i++) {
			// The element is filled by copying the converted colour into the object already at
			// result[i], not by assigning a new one.
			Color2.fromArgb(argbValues[i]).copyTo(result[i]);
		}

		return result;
	}

	public static int[] toArgbArray(Color2[] rgbValues) {
		if (rgbValues == null) return null;

		int[] result = new int[rgbValues.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = rgbValues[i].toArgb();
		}

		return result;
	}
}
