package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;

/**
 * Maps one byte per pixel through the palette. bitOffset and channelIndex are ignored, so this
 * only fits 8-bit indexed data.
 */
public class PaletteToArgb implements ScanlineFiller 
{
	/// Pixel index -> Color palette.
    private final ColorPalette2 palette;

    /// Creates an instance of the class <see cref="PaletteToArgb"/>
    /// and initializes it with a palette of colors at which the index pixel
    /// of the source image is compared
    public PaletteToArgb(ColorPalette2 palette)
    {
        if (palette == null)
            throw new ArgumentNullException("colorPalette");

        this.palette = palette;
    }

    @Override
    public final void fill(int channelIndex, int[] dest, int destOffset, int count, byte[] src, int srcOffset, int bitOffset)
    {
        for (int k = 0; k < count; k++)
        {
            byte b = src[srcOffset++];
            // The byte is masked so indices 128 to 255 are not read as negative.
            dest[destOffset++] = palette.getArgb32Color(b&0xFF);
        }
    }
}
