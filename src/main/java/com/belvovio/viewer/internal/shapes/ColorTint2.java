/*
 * Lightens or darkens an ARGB color by a signed tint factor and keeps its alpha unchanged.
 */
package com.belvovio.viewer.internal.shapes;

final class ColorTint2
{
	public static ArgbColor applyTint(ArgbColor color, float tint)
	{
		//	return the passed color if tint is 0
		if (tint == 0)
			return color;

		float colorR = color.getR() & 0xFF;
		float colorG = color.getG() & 0xFF;
		float colorB = color.getB() & 0xFF;

		float r, g, b;

		// A negative tint scales each channel toward 0, so tint -0.25 on 200 gives 150. A positive
		// tint moves it toward 255, so tint 0.5 on 100 gives 177.5, truncated to 177.
		if (tint < 0)
		{
			//	darken color
			r = colorR * (1 + tint);
			g = colorG * (1 + tint);
			b = colorB * (1 + tint);
		}
		else
		{
			//	lighten color
			r = (255 - colorR) * tint + colorR;
			g = (255 - colorG) * tint + colorG;
			b = (255 - colorB) * tint + colorB;
		}

		return ArgbColor.fromRgba(color.getA() & 0xFF, (int) r, (int) g, (int) b);
	}
}
