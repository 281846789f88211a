/*
 * Packs 16-bit RGB samples into ARGB ints with RowPixels.packRgb16. Every pixel is marked opaque
 * except one equal to the transparency chunk's RGB key, which keeps alpha 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rowconv;

import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.PngReader2;
import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.RowPixels;
import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.ScanRow;

import java.awt.image.BufferedImage;

// rgb decoder with single key color
public class Rgb16Decoder extends RowDecoder
{
	
	private boolean hasColorKey;
	private int colorKeyRgb = 0;
	
	public Rgb16Decoder(PngReader2 reader, BufferedImage image)
	{
		super(reader, image);
		this.hasColorKey = reader.getChunks().getTransparency() != null;
		if(this.hasColorKey)
		{
			int[] rgb = reader.getChunks().getTransparency().getRgbKey();
			// Each key component keeps only its high byte, so 0xABCD becomes 0xAB, and the key
			// becomes a 24-bit 0xRRGGBB value.
			this.colorKeyRgb = ((rgb[0] >> 8) << 16) | ((rgb[1] >> 8) << 8) | (rgb[2] >> 8);
		}
	}
	
	@Override protected void decodeRow(ScanRow row, int[] argb)
	{
		for (int i = 0; i < argb.length; i++) 
		{
			argb[i] = RowPixels.packRgb16(row, i);
			if(!this.hasColorKey || argb[i] != this.colorKeyRgb)
			{
				argb[i] |= 0xff << 24;
			}
		}
	}
}
