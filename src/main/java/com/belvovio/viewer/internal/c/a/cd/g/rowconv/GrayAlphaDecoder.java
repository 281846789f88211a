/*
 * Converts gray-plus-alpha scan rows to 4-byte pixels, alpha first and then gray three times.
 * decode() takes each row from reader.getRow in order and passes it to decodeRowToImage, which
 * writes into the image's DataBufferByte. decode here does not call decodeRow, the packed-int
 * variant.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rowconv;

import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.PngReader2;
import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.ScanRow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

// gray alpha decoder
public class GrayAlphaDecoder extends RowDecoder
{
	
	public GrayAlphaDecoder(PngReader2 reader, BufferedImage image)
	{
		super(reader, image);
	}
	
	@Deprecated @Override protected void decodeRow(ScanRow row, int[] argb)
	{
		for(int i = 0; i < argb.length; i++)
		{
			int index = i*this.reader.imageInfo.channels;
			int gray = row.samples[index];
			argb[i] = (row.samples[index+1] << 24) | (gray << 16) | (gray << 8) | gray;
		}
	}
	
	@Override public void decode()
	{
		int rowCount = this.reader.imageInfo.rows;
		for(int i = 0; i < rowCount; i++)
		{
			this.decodeRowToImage(this.reader.getRow(i), this.image);
		}
	}
	
	@Override protected void decodeRowToImage(ScanRow row, BufferedImage image)
	{
		byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
		int rowIndex = row.getRowIndex();
		int pixels = this.reader.imageInfo.columns;
		int base = rowIndex*(pixels*4);
		for(int x = 0; x < pixels; x++)
		{
			int srcIndex = x*2;
			int dst = base + x*4;
			int gray = row.samples[srcIndex];
			// Samples come in gray, alpha pairs, and the byte cast keeps the low 8 bits, so gray
			// 200 with alpha 128 becomes bytes 128, 200, 200, 200.
			data[dst] = (byte)row.samples[srcIndex+1];
			data[dst+1] = (byte)gray;
			data[dst+2] = (byte)gray;
			data[dst+3] = (byte)gray;
		}
	}
}
