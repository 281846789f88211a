/*
 * Resolves palette indices, one unsigned byte per pixel, to ARGB colors. The plain path looks up
 * each index directly. The options path follows the data recovery mode: 1 stops at the first index
 * outside the palette, 2 substitutes a background color, and any other value falls back to the
 * plain path. The background is the options' data background color unless that color is empty, in
 * which case palette entry 0 is used.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;

public class IndexedToArgbConverter extends AbstractBytesToIntConverter
{
    private final ColorPalette palette;

    public IndexedToArgbConverter(PixelProcessor target, ColorPalette palette, ImageData format)
    {
        super(target, format);
        this.palette = palette;
    }

    @Override
    protected int[] convertToInts(byte[] bytes)
    {
        int lenght = bytes.length;
        final int[] result = new int[lenght];

        for (int i = 0; i < lenght; i++)
        {
            // The index is read unsigned, so byte 0xC8 looks up entry 200.
            result[i] = palette.getArgb32Color(bytes[i] & 0xff);
        }
        return result;
    }

    @Override
    protected int[] convertToInts(byte[] bytes, ImageDataOptions options)
    {
        int[] result = new int[bytes.length];
        // Computed before the switch, but only mode 2 uses it.
        int backgroundArgb = !options.getDataBackgroundColor().isEmpty() ?
                options.getDataBackgroundColor().toArgb() :
                palette.getArgb32Color(0);

        int currentIndex = 0;
        // Any index at or above this value lies outside the palette; with 16 entries, byte 0x10 is
        // the first such index.
        int paletteLength = palette.getEntriesCount();

        switch (options.getDataRecoveryMode())
        {
            case 1:
                // stop at the first index outside the palette
                for (int i = 0; i < bytes.length; i++)
                {
                    currentIndex = bytes[i] & 0xff;
                    if (currentIndex >= paletteLength)
                        break;

                    result[i] = palette.getArgb32Color(currentIndex);
                }
                break;
            case 2:
                // indices outside the palette get the background color
                for (int i = 0; i < bytes.length; i++)
                {
                    currentIndex = bytes[i] & 0xff;
                    if (currentIndex < paletteLength)
                        result[i] = palette.getArgb32Color(currentIndex);
                    else
                        result[i] = backgroundArgb;
                }
                break;
            default:
                // Replaces result, so the array allocated above is discarded.
                result = convertToInts(bytes);
                break;
        }

        return result;
    }

    @Override
    protected long[] convertToLongs(byte[] bytes)
    {
        throw new NotImplementedException();
    }
}
