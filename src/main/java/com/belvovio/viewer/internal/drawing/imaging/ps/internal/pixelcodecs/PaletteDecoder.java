/*
 * Decodes one palette-index byte per pixel into the ARGB colour stored at that index of the
 * palette. When load options are given, their data recovery mode decides what happens to indices
 * at or beyond the palette's entry count. Mode 1 stops filling at the first such index, mode 2
 * paints them with a background colour, and any other mode uses the plain lookup.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;

public class PaletteDecoder extends ByteToPixelProcessor
{
    /**
     * Supplies colours by index; its entry count bounds the valid indices in the recovery modes.
     */
    private final ColorPalette2 palette;

    public PaletteDecoder(final PixelProcessor loader, final ColorPalette2 palette, final PngSettings format)
    {
        super(loader, format);
        this.palette = palette;
    }

    @Override
    protected int[] decode(final byte[] data)
    {
        final int length = data.length;
        final int[] pixels = new int[length];
        for (int i = 0; i < length; i++)
            pixels[i] = palette.getArgb32Color(data[i] & 0xff);
        return pixels;
    }

    @Override
    protected int[] decodeWithOptions(final byte[] data, final ImageLoadOptions loadOptions)
    {
        int[] pixels = new int[data.length];
        // The background colour comes from the options when it is not empty, otherwise from the
        // palette's first entry. It is computed up front even when mode 2 is not used.
        final int bgColor = !loadOptions.getDataBackgroundColor().isEmpty() ? loadOptions.getDataBackgroundColor().toArgb() : palette.getArgb32Color(0);
        // Valid indices run from 0 to entries - 1; with 16 entries, for example, byte 0x10 (16)
        // counts as out of range.
        final int maxColorIndex = palette.getEntriesCount();

        switch (loadOptions.getDataRecoveryMode())
        {
            case 1:
            {
                // stop at the first index outside the palette, leaving the rest empty
                final int length = data.length;
                for (int i = 0; i < length; i++)
                {
                    int colorIndex = data[i] & 0xFF;
                    if (colorIndex < maxColorIndex)
                        pixels[i] = palette.getArgb32Color(colorIndex);
                    else
                        break;
                }
            }
            break;
            case 2:
            {
                // replace indices outside the palette with the background color
                final int length = data.length;
                for (int i = 0; i < length; i++)
                {
                    int colorIndex = data[i] & 0xFF;

                    if (colorIndex < maxColorIndex)
                        pixels[i] = palette.getArgb32Color(colorIndex);
                    else
                        pixels[i] = bgColor;
                }
            }
            break;
            default:
                // Unknown modes fall back to the plain lookup, and the array allocated above is
                // discarded.
                pixels = decode(data);
                break;
        }
        return pixels;
    }

    @Override
    protected long[] decode64(final byte[] data)
    {
        throw new NotImplementedException();
    }
}
