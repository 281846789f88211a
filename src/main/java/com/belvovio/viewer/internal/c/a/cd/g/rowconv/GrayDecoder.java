/*
 * Turns grayscale samples into 4-byte pixels, alpha first and then gray three times, written
 * straight into the image's byte buffer. decode() passes each row from reader.getRow to
 * decodeRowToImage, which looks up each sample in the gray table built for the bit depth.
 * Transparency settings come from the chunks at construction: a gray key when a transparency chunk
 * exists, and hasAlpha, which is true only for a 16-bit header depth. decodeRow holds the same
 * mapping as packed ints, but decode here does not call it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rowconv;

import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.PngReader2;
import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.ScanRow;
import com.belvovio.viewer.internal.imagetype.ImageTypes;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

// grayscale decoder writing straight into the image buffer
public class GrayDecoder extends RowDecoder
{
	
	private byte[] grayPalette;
	
	private boolean hasColorKey = false;
	private int colorKeyIndex = 0;
	private boolean hasAlpha = false;
	private int bitDepth;
	
	public GrayDecoder(PngReader2 reader, BufferedImage image)
	{
		super(reader, image);
		this.grayPalette = ImageTypes.grayscalePalette(reader.imageInfo.bitDepth);
		this.hasColorKey = reader.getChunks().getTransparency() != null;
		if(this.hasColorKey)
		{
			this.colorKeyIndex = reader.getChunks().getTransparency().getGrayKey();
		}
		this.bitDepth = reader.getChunks().getHeader().getBitDepth();
		// hasAlpha decides how keyed pixels look: with it the gray stays under alpha 0, and
		// without it all four bytes are zeroed.
		this.hasAlpha = bitDepth == 16;
	}
	
	@Deprecated @Override protected void decodeRow(ScanRow row, int[] argb)
	{
		for(int i = 0; i < argb.length; i++)
		{
			int index = row.samples[i];
			int gray = this.grayPalette[index] & 0xFF;
			if(this.hasColorKey && index == this.colorKeyIndex)
			{
				if(this.hasAlpha)
				{
					argb[i] = (gray << 16) | (gray << 8) | gray;
				}else
				{
					argb[i] = 0;
				}
			}
			else
			{
				argb[i] = (0xff << 24) | (gray << 16) | (gray << 8) | gray;
			}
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
		// Each row starts at rowIndex × columns × 4, so row 2 of a 10-pixel-wide image starts at
		// byte 80.
		int base = rowIndex*(pixels*4);
		for(int x = 0; x < pixels; x++)
		{
			int srcIndex = x;
			int dst = base + x*4;
			int index = row.samples[srcIndex];
			int gray = this.grayPalette[index] & 0xFF;
			if(this.hasColorKey && index == this.colorKeyIndex)
			{
				if(this.hasAlpha)
				{
					data[dst] = 0;
					data[dst+1] = (byte)gray;
					data[dst+2] = (byte)gray;
					data[dst+3] = (byte)gray;
				}else
				{
					data[dst] = 0;
					data[dst+1] = 0;
					data[dst+2] = 0;
					data[dst+3] = 0;
				}
			}
			else
			{
				data[dst] = (byte)0xff;
				data[dst+1] = (byte)gray;
				data[dst+2] = (byte)gray;
				data[dst+3] = (byte)gray;
			}
		}
	}
}
