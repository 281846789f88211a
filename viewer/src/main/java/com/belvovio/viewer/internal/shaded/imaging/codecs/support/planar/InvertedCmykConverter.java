/*
 * Interleaves four planes into 4-byte pixels, inverting each value, and skips stride padding at
 * the end of each row.
 */
package com.belvovio.viewer.internal.shaded.imaging.codecs.support.planar;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class InvertedCmykConverter extends PlanarImageConverter
{
	public InvertedCmykConverter(int width, int height, BufferedImage image)
	{
		super(width, height, image);
	}

	@Override protected void writeRows(byte[][] planes, int stride)
	{
		int planeIndex = 0;
		int outIndex = 0;
		byte[] data = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
		for (int y = 0; y < this.height; y++)
		{
			for (int x = 0; x < this.width; x++)
			{
				// Subtraction binds tighter than the mask, so this computes (255 - p) & 0xFF on
				// the signed byte: p = -1 (0xFF) gives 0, and p = 0 gives 255.
				data[outIndex++] = (byte)(255 - planes[0][planeIndex] & 0xFF);
				data[outIndex++] = (byte)(255 - planes[1][planeIndex] & 0xFF);
				data[outIndex++] = (byte)(255 - planes[2][planeIndex] & 0xFF);
				data[outIndex++] = (byte)(255 - planes[3][planeIndex] & 0xFF);
				planeIndex++;
			}
			planeIndex += stride - width;
		}
	}
}
