/*
 * Expands palette indices to packed ARGB ints through the palette from the chunks. Alpha comes per
 * index from the transparency chunk when one is present. The inherited decode writes each row with
 * setRGB.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rowconv;

import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.PngReader2;
import com.belvovio.viewer.internal.shaded.imaging.codecs.support.png.ScanRow;
import com.belvovio.viewer.internal.shaded.imaging.codecs.support.colors.BigNumber;

import java.awt.image.BufferedImage;

// indexed decoder to argb integer
public class IndexedToRgbaDecoder extends RowDecoder
{
	
	private boolean hasColorKey;
	private int[] colorKeyPalette;
	
	public IndexedToRgbaDecoder(PngReader2 reader, BufferedImage image)
	{
		super(reader, image);
		this.hasColorKey = reader.getChunks().getTransparency() != null;
		if(this.hasColorKey)
		{
			this.colorKeyPalette = reader.getChunks().getTransparency().getPaletteAlpha();
		}
	}
	
	@Override protected void decodeRow(ScanRow row, int[] argb)
	{
		// Indices are read one per pixel, so a row that is still packed is unpacked first.
		if(!row.unpacked)
		{
			row = row.unpack();
		}
		
		boolean isByte = row.sampleType == ScanRow.SampleType.BYTE;
		
		BigNumber palette = this.reader.getChunks().getPalette();
		
		int[] rgb = new int[3];
		for(int i = 0; i < argb.length; i++)
		{
			// BYTE rows hold indices as signed bytes, and the mask turns them into 0–255.
			int index = isByte ? row.sampleBytes[i] & 0xFF : row.samples[i];
			// An index past the end of the palette becomes black instead of failing.
			if(index >= palette.getSize())
			{
				rgb[2] = 0;
				rgb[1] = 0;
				rgb[0] = 0;
			}else
			{
				palette.getEntry(index, rgb);
			}
			argb[i] = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
			if(this.hasColorKey)
			{
				//find if palette contain alpha color for index
				int alpha = index < this.colorKeyPalette.length ? this.colorKeyPalette[index] : 255;
				argb[i] |= alpha << 24;
			}
			else
			{
				argb[i] |= 0xff << 24;
			}
		}
	}
}
