/*
 * Turns 4-byte pixels whose first three bytes are red, green and blue into opaque packed ARGB ints
 * and ignores the fourth byte. The result goes, with copies of the bounds, size and location, to
 * the encoder given at construction. The overload that takes options always throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imagecodec.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imagecodec.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

class Rgb32Converter implements ImageDecoder {
	private final ImageEncoder encoder;

	public Rgb32Converter(ImageEncoder encoder)
	{
		this.encoder = encoder;
	}

	// Decodes the 32 bits pixel data encoded as 1 byte per color stored in format RGB X into its color component in format ARGB.
	@Override
	public void decodeRegion(Rectangle2 bounds, byte[] data, Point2 imageSize, Point2 location)
	{
		// A length that is not a multiple of 4, such as 10 bytes, is rejected before any
		// conversion.
		if (data.length % 4 != 0)
		{
			throw new ArgumentException3("Data must contain 4 bytes for each pixel.");
		}

		int[] output = new int[data.length / 4];
		int w = 0;
		for (int i = 0; i < data.length; i += 4)
		{
			// The bytes 0x10, 0x20, 0x30 and 0x99 become 0xFF102030, with the alpha forced to
			// 0xFF.
			output[w++] = 0xff000000 | ((int)data[i] & 0xff) << 16 | ((int)data[i + 1] & 0xff) << 8 | ((int)data[i + 2] & 0xff);
		}
		encoder.encodePixels(bounds.copy(), output, imageSize.copy(), location.copy());
	}

	@Override
	public void decodeRegion(Rectangle2 bounds, byte[] data, Point2 imageSize, Point2 location, LoadOptions2 options )
	{
		throw new NotSupportedException4();
	}
}
