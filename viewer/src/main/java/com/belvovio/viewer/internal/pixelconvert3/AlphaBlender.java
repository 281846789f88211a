/*
 * For the first three channels, multiplies 255 minus color by 255 minus color[3] and divides by
 * 255, rounding to nearest: 200 * 100 = 20000 gives 78.
 */
package com.belvovio.viewer.internal.pixelconvert3;

final class AlphaBlender
{
	static void invertedMultiply(int[] color, int[] alpha)
	{
		alpha[0] = (255 - color[0]) * (255 - color[3]);
		alpha[0] = alpha[0] / 255 + (alpha[0] % 255 > 127 ? 1 : 0);
		alpha[1] = (255 - color[1]) * (255 - color[3]);
		alpha[1] = alpha[1] / 255 + (alpha[1] % 255 > 127 ? 1 : 0);
		alpha[2] = (255 - color[2]) * (255 - color[3]);
		alpha[2] = alpha[2] / 255 + (alpha[2] % 255 > 127 ? 1 : 0);
	}
}
