/*
 * Handles 8-bit RGB rows. decode() takes each row's raw bytes from getRawRow. decodeRowToImage
 * copies them into the image's byte buffer at 3 bytes per pixel, reversing the order within each
 * triple. decodeRow is the packed-int path with the key-color test, and decode here does not use
 * it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rowconv;

import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.PngReader2;
import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.RowPixels;
import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.ScanRow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

// 8 bit rgb decoder with single key color
public class RgbDecoder extends RowDecoder
{
	
	private boolean hasColorKey;
	private int colorKeyRgb = 0;
	
	public RgbDecoder(PngReader2 reader, BufferedImage image)
	{
		super(reader, image);
		this.hasColorKey = reader.getChunks().getTransparency() != null;
		if(this.hasColorKey)
		{
			int[] rgb = reader.getChunks().getTransparency().getRgbKey();
			// The key has no alpha byte, so it is compared with the packRgb8 value before the
			// opaque alpha is ORed in.
			this.colorKeyRgb = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
		}
	}
	
	@Deprecated @Override protected void decodeRow(ScanRow row, int[] argb)
	{
		for (int i = 0; i < argb.length; i++) 
		{
			argb[i] = RowPixels.packRgb8(row, i);
			if(!this.hasColorKey || argb[i] != this.colorKeyRgb)
			{
				argb[i] |= 0xff << 24;
			}
		}
	}
	
	@Override public void decode()
	{
		int rowCount = this.reader.imageInfo.rows;
		for(int i = 0; i < rowCount; i++)
		{
			this.decodeRowToImage(this.reader.getRawRow(i), this.image);
		}
	}
	
	@Override protected void decodeRowToImage(ScanRow row, BufferedImage image)
	{
		byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
		int rowIndex = row.getRowIndex();
		int pixels = this.reader.imageInfo.columns;
		// Rows are packed back to back: with a width of 10, row 2 starts at byte 60.
		int base = rowIndex*(pixels*3);
		byte[] rowBytes = row.getRawBytes();
		for(int x = 0; x < pixels; x++)
		{
			int src = x*3;
			int dst = base + src;
			byte b0 = rowBytes[src];
			byte b1 = rowBytes[src+1];
			byte b2 = rowBytes[src+2];
			// The first and third bytes swap places: raw bytes 10, 20, 30 are stored as 30, 20,
			// 10.
			data[dst] = b2;
			data[dst+1] = b1;
			data[dst+2] = b0;
		}
	}
}
