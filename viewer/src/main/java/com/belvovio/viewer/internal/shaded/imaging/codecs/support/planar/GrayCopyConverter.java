/*
 * Copies a single plane into the image's byte buffer at one byte per pixel.
 */
package com.belvovio.viewer.internal.shaded.imaging.codecs.support.planar;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayCopyConverter extends PlanarImageConverter
{
	public GrayCopyConverter(int width, int height, BufferedImage image)
	{
		super(width, height, image);
	}

	@Override protected void writeRows(byte[][] planes, int stride)
	{
		int planeIndex = 0;
		int outIndex = 0;
		byte[] data = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
		// When rows have no padding, one copy of data.length bytes is enough, so plane 0 must hold
		// at least that many.
		if (stride == width)
		{//special case when all scanlines are continuous and can be copied at once
			System.arraycopy(planes[0], 0, data, 0, data.length);
		}
		else
		{
			for (int y = 0; y < this.height; y++)
			{
				System.arraycopy(planes[0], planeIndex, data, outIndex, this.width);
				planeIndex += this.width;
				outIndex += this.width;
				// Together these advance by stride per row: with width 6 and stride 8, row 1
				// starts at plane offset 8.
				planeIndex += stride - width;
			}
		}
	}
}
