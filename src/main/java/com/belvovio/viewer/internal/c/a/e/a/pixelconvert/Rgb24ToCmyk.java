/*
 * Converts source bytes into four-byte C, M, Y, K pixels. It inverts and normalizes the channel
 * values, takes black from their minimum, derives the other three inks relative to black, and
 * clamps each result to 0..255 before casting it to a byte.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Rgb24ToCmyk extends PixelConverter
{
	public Rgb24ToCmyk(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset);
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h, byte[] output, int outputStartPos, int outstride)
	{
		for (int i = 0; i < h; i++)
		{
			int indexBase = startPos + sourceStride * i;
			int outIndex = outputStartPos + outstride * i;
			for (int k = 0; k < w; k++)
			{
				// All three channel reads use data[indexBase + k], so source pixels lie one byte
				// apart and red, green and blue come out equal.
				double red = 1.0 - (data[indexBase + k] & 0xff) / (double) 255;
				double green = 1.0 - (data[indexBase + k] & 0xff) / (double) 255;
				double blue = 1.0 - (data[indexBase + k] & 0xff) / (double) 255;

				// Black is the smallest of the three inverted normalized channels, starting from the
				// 1.0 cap.
				double black = MathUtils.min(1.0, green);
				black = MathUtils.min(black, blue);
				black = MathUtils.min(black, red);

				double cyan = 0, magenta = 0, yellow = 0;
				// When black is near 1.0, the divisions below would divide by nearly zero, so the
				// three colored inks are set to 0 instead; source byte 0 takes this branch.
				if (MathUtils.abs(black - 1.0) < 0.001)
				{
					cyan = magenta = yellow = 0;
				}
				else
				{
					cyan = (green - black) / (1 - black);
					magenta = (blue - black) / (1 - black);
					yellow = (red - black) / (1 - black);
				}

				// Worked case: source byte 51 gives 1 - 0.2 = 0.8 for each channel and black 0.8,
				// so cyan, magenta and yellow are (0.8 - 0.8) / 0.2 = 0, and black scales to 0.8 *
				// 255 = 204, which makes the pixel 0, 0, 0, 204.
				cyan = MathUtils.min(255, cyan * 255);
				cyan = MathUtils.max(0, cyan);

				magenta = MathUtils.min(255, magenta * 255);
				magenta = MathUtils.max(0, magenta);

				yellow = MathUtils.min(255, yellow * 255);
				yellow = MathUtils.max(0, yellow);

				black = MathUtils.min(255, black * 255);
				black = MathUtils.max(0, black);

				output[outIndex++] = (byte) cyan;
				output[outIndex++] = (byte) magenta;
				output[outIndex++] = (byte) yellow;
				output[outIndex++] = (byte) black;
			}
		}
	}
}
