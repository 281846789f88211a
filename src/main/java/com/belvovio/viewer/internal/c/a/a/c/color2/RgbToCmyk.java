/*
 * Converts three-byte red, green, blue pixels to four-byte cyan, magenta, yellow, key pixels, each
 * scaled to 0..255. Key is the smallest inverted channel. The other three are the inverted
 * channels with key removed and renormalised.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class RgbToCmyk extends PixelConverter
{
	@Override
	protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
	{
		this.destinationSampleModel.getMaxSampleValue();
		for (int i = 0; i < height; i++)
        {
            int sourceOffset = sourceWidth + i * this.lineSize;
            int destIndex = destinationX + i * destinationWidth;
            int srcIndex = sourceOffset;
            for (int j = 0; j < width; j++)
            {
                double sourcePixelRed = sourcePixels[srcIndex++] & 255;
                double sourcePixelGreen = sourcePixels[srcIndex++] & 255;
                double sourcePixelBlue = sourcePixels[srcIndex++] & 255;
                double r = (1.0 - (sourcePixelRed / 255.0));
                double g = (1.0 - (sourcePixelGreen / 255.0));
                double b = (1.0 - (sourcePixelBlue / 255.0));
                // Pure red (255, 0, 0) gives r 0, g 1 and b 1, so k is 0 and the output is 0, 255,
                // 255, 0.
                double k = DoubleMath.min(DoubleMath.min(DoubleMath.min(1.0, r), g), b);
                double c;
                double m;
                double y;
                // For black, 1 - k is near zero, so c, m and y are set to zero instead of dividing
                // by it; the tolerance is 0.001.
                if (DoubleMath.abs(k - 1.0) < 0.001)
                {
                    c = 0.0;
                    m = 0.0;
                    y = 0.0;
                }
                else
                {
                    c = (r - k) / (1.0 - k);
                    m = (g - k) / (1.0 - k);
                    y = (b - k) / (1.0 - k);
                }
                // The clamp keeps each scaled value inside the byte range 0..255 before
                // conversion.
                destinationPixels[destIndex++] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0, DoubleMath.min(255.0, c * 255.0))), 14);
                destinationPixels[destIndex++] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0, DoubleMath.min(255.0, m * 255.0))), 14);
                destinationPixels[destIndex++] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0, DoubleMath.min(255.0, y * 255.0))), 14);
                destinationPixels[destIndex++] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0, DoubleMath.min(255.0, k * 255.0))), 14);
            }
        }
	}
}
