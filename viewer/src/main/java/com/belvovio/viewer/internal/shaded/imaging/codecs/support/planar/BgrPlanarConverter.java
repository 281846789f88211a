/*
 * Interleaves three planes into 3-byte pixels in reverse plane order, plane 2 first, and skips
 * stride - width padding bytes after each row. Plane values 1, 2, 3 become bytes 3, 2, 1.
 */
package com.belvovio.viewer.internal.shaded.imaging.codecs.support.planar;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrPlanarConverter extends PlanarImageConverter
{
	public BgrPlanarConverter(int width, int height, BufferedImage image)
	{
		super(width, height, image);
	}

	@Override protected void writeRows(byte[][] planes, int stride)
	{
		int planeIndex = 0;
		int outIndex = 0;
		byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				data[outIndex++] = planes[2][planeIndex];
				data[outIndex++] = planes[1][planeIndex];
				data[outIndex++] = planes[0][planeIndex];
				planeIndex++;
			}
			planeIndex += stride - width;
		}
	}
}
