/*
 * Maps grayscale samples through a gray table built for the header bit depth and packs them as
 * opaque ARGB ints. The inherited decode writes each row with setRGB. If a transparency chunk
 * exists, its gray key is read once at construction.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rowconv;

import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.PngReader2;
import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.ScanRow;
import com.belvovio.viewer.internal.imagetype.ImageTypes;

import java.awt.image.BufferedImage;

// grayscale decoder with an optional gray key color
public class GrayBit1Decoder extends RowDecoder
{
	
	private byte[] grayPalette;
	
	private boolean hasColorKey = false;
	private int colorKeyIndex = 0;
	
	public GrayBit1Decoder(PngReader2 reader, BufferedImage image)
	{
		super(reader, image);
		this.grayPalette = ImageTypes.grayscalePalette(reader.imageInfo.bitDepth);
		this.hasColorKey = reader.getChunks().getTransparency() != null;
		if(this.hasColorKey)
		{
			this.colorKeyIndex = reader.getChunks().getTransparency().getGrayKey();
		}
	}
	
	@Override protected void decodeRow(ScanRow row, int[] argb)
	{
		for(int i = 0; i < argb.length; i++)
		{
			int index = row.samples[i];
			int gray = this.grayPalette[index] & 0xFF;
			// The key is compared with the raw sample, not the looked-up gray, and a match becomes
			// 0, which is fully transparent black.
			if(this.hasColorKey && index == this.colorKeyIndex)
			{
				argb[i] = 0;
			}
			else
			{
				argb[i] = (0xff << 24) | (gray << 16) | (gray << 8) | gray;
			}
		}
	}
}
