/*
 * Interleaves three planes into 3-byte pixels in plane order 0, 1, 2 and skips stride - width
 * padding bytes at the end of each row. With width 4 and stride 6, the second row starts at plane
 * offset 6.
 */
package com.belvovio.viewer.internal.shaded.imaging.codecs.support.planar;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb3PlanarConverter extends PlanarImageConverter
{
	public Rgb3PlanarConverter(int width, int height, BufferedImage image)
	{
		super(width, height, image);
	}

	@Override protected void writeRows(byte[][] planes, int stride)
	{
		int planeIndex = 0;
		int outIndex = 0;
		byte[] data = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				data[outIndex++] = planes[0][planeIndex];
				data[outIndex++] = planes[1][planeIndex];
				data[outIndex++] = planes[2][planeIndex];
				planeIndex++;
			}
			planeIndex += stride - width;
		}
	}
}
