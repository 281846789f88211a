/*
 * Maps palette indices, one byte per pixel, to ARGB colors. The plain toInts looks up every index
 * directly. The ContextOptions overload lets the level decide what happens to indices at or beyond
 * the palette's entry count.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.png.image.PngInfo;

public class PaletteReader extends AbstractPixelReader {
    private final Palette palette;

    public PaletteReader(PixelSink pixelSink, Palette palette, PngInfo colorType) {
        super(pixelSink, colorType);
        this.palette = palette;
    }

    @Override
    protected int[] toInts(byte[] srcPixels) {
        final int total = srcPixels.length;
        final int[] pixels = new int[total];
        for (int i = 0; i < total; i++) {
            pixels[i] = this.palette.getArgb32Color(srcPixels[i] & 0xFF);
        }

        return pixels;
    }


    @Override
    protected int[] toInts(byte[] bytes, ContextOptions options)	{
        final int[] pixels = new int[bytes.length];
        // This is the replacement for out-of-range indices: the settings' ARGB value when the
        // settings are non-empty, otherwise palette entry 0. It is computed for every level, even
        // those that never use it.
        final int transparent = !options.getSettings().isEmpty()
                                        ? options.getSettings().toArgb()
                                        : palette.getArgb32Color(0);

        final int palEntries = palette.getEntriesCount();
        switch (options.getLevel())
        {
            // Level 1 stops at the first out-of-range index. The break leaves only the loop, so
            // that pixel and every later one keep the default 0. With 4 entries, the bytes {1, 7,
            // 2} give {color1, 0, 0}.
            case 1:
                for (int i = 0; i < bytes.length; i++)
                {
                    final int index = bytes[i] & 0xFF;
                    if (index >= palEntries)
                    {
                        break;
                    }

                    pixels[i] = palette.getArgb32Color(index);
                }
                break;

            // Level 2 substitutes transparent for each out-of-range pixel and keeps going, so the
            // same bytes give {color1, transparent, color2}.
            case 2:
                for (int i = 0; i < bytes.length; i++)
                {
                    final int index = bytes[i] & 0xFF;
                    if (index < palEntries)
                    {
                        pixels[i] = palette.getArgb32Color(index);
                    }

                    else
                    {
                        pixels[i] = transparent;
                    }
                }
                break;

            // Any other level falls back to the unchecked lookup, and the array allocated above is
            // not used.
            default:
                return this.toInts(bytes);
        }

        return pixels;
    }

    @Override
    protected long[] toLongs(byte[] srcPixels) {
        throw new NotImplementedException2();
    }
}
