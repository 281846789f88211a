/*
 * Reads Y, Cb and Cr from planes 0, 1 and 2 and writes three bytes per pixel, blue first, into the
 * image's byte buffer. It skips the stride padding at the end of each row.
 */
package com.belvovio.viewer.internal.shaded.imaging.codecs.support.planar;

import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.jpeg2.DataChunk2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
	Converts YCbCr planes to BGR bytes using the fixed-point tables of YcbcrTables
	and a lookup table that clamps the results.
*/
public class YcbcrLutConverter extends PlanarImageConverter
{
	private final DataChunk2 table;
								
	public YcbcrLutConverter(int width, int height, BufferedImage image)
	{
		super(width, height, image);
		this.table =  JpegScanDecoder.getDefaultTable();
	}

	@Override protected void writeRows(byte[][] planes, int stride)
	{
		// Each lookup is based at the table's length, so Y 10 with a chroma term of -30 reads lut
		// at length - 20.
		int offset = this.table.getLength();
		byte[] lut = this.table.getBytes();
		byte[] data = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
		int planeIndex = 0;
		int outIndex = 0;
		for (int y = 0; y < this.height; y++)
		{
			for (int x = 0; x < this.width; x++)
			{
				short y2 = (short)(planes[0][planeIndex] & 0xFF);
				short cb = (short)(planes[1][planeIndex] & 0xFF);
				short cr = (short)(planes[2][planeIndex] & 0xFF);
				// Neutral chroma (Cb = Cr = 128) gives zero terms, so all three channels read
				// lut[offset + Y].
				data[outIndex++] = lut[offset + y2 + YcbcrTables.cbToB[cb]];
				// Green adds two unshifted fixed-point terms and shifts out the 13 fractional bits
				// once; the rounding bias is already in cbToG.
				data[outIndex++] = lut[offset + y2 + BitMath.shiftRight(YcbcrTables.cbToG[cb] + YcbcrTables.crToG[cr], 13)];
				data[outIndex++] = lut[offset + y2 + YcbcrTables.crToR[cr]];
				planeIndex++;
			}
			planeIndex += stride - width;
		}
	}
}
