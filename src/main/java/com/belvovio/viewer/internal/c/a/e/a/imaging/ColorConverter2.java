/*
 * Produces CmykColor values either arithmetically from a packed RGB int or by running three 0-255
 * inputs through a ColorTransform2 and scaling its output back to 0-255.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.colorprofile.clut.ColorTransform2;
import com.belvovio.viewer.internal.shaded.media.image.core.conversion.TypeCast;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;

public class ColorConverter2
{
	public static CmykColor fromRgb(int argb) {
		int r = (argb >> 16) & 0xff;
		int g = (argb >> 8) & 0xff;
		int b = argb & 0xff;

		// k is 255 minus the largest channel: for r 255, g 128, b 0, k is 0 and the result is c 0,
		// m 127, y 255 after integer truncation. Pure black gives k 255, which takes the else
		// branch and avoids dividing by zero.
		int k = MathUtils.min(MathUtils.min(255 - r, 255 - g), 255 - b);
		if (k < 255) {
			int c = 255 * (255 - r - k) / (255 - k);
			int m = 255 * (255 - g - k) / (255 - k);
			int y = 255 * (255 - b - k) / (255 - k);
			return CmykColor.of(c, m, y, k);
		} else {
			return CmykColor.of(0, 0, 0, k);
		}
	}

	public static CmykColor convertToCmyk(int profileComponentsCount, int cValue, int mValue, int yValue, ColorTransform2 colorProfileColorTransform)
	{
		double[] cmyk, rgb;
		int c, m, y, k;

		rgb = new double[3];
		rgb[0] = ((double) cValue) / 255;
		rgb[1] = ((double) mValue) / 255;
		rgb[2] = ((double) yValue) / 255;

		// apply color transform to rgb[] data
		boolean add4dim = colorProfileColorTransform.getOutputLength() != 3;
		// A transform that does not output exactly three values gets a four-element array whose
		// last value becomes k; with three outputs the scaled values are passed as an opaque color
		// to fromRgb.
		cmyk = null;
		if (add4dim)
		{
			cmyk = new double[4];
		}
		else
		{
			cmyk = new double[3];
		}
		colorProfileColorTransform.transform(rgb, cmyk);

		// 14 and 6 are the type codes of the source values (double, then byte)
		c = TypeCast.castToInt32(Byte.valueOf(TypeCast.castToByte(Double.valueOf(255.0 * cmyk[0]), 14)), 6);
		m = TypeCast.castToInt32(Byte.valueOf(TypeCast.castToByte(Double.valueOf(255.0 * cmyk[1]), 14)), 6);
		y = TypeCast.castToInt32(Byte.valueOf(TypeCast.castToByte(Double.valueOf(255.0 * cmyk[2]), 14)), 6);

		if (add4dim)
		{
			k = TypeCast.castToInt32(Byte.valueOf(TypeCast.castToByte(Double.valueOf(255.0 * cmyk[3]), 14)), 6);
		}
		else
		{
			return fromRgb(ArgbColor.fromArgb(255, c, m, y).getArgb());
		}

		// CmykColor.of throws ArgumentOutOfRangeException if any scaled component lands outside
		// 0-255.
		return CmykColor.of(c, m, y, k);
	}

}
