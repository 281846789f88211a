/*
 * Assembles an empty single-frame GIF from GIF save options. It picks a palette, packs the header
 * flags from the palette size, checks the header's color table size against that size, derives the
 * frame's code size and passes header, frame and palette to GifImage2.create. Options of another
 * type yield null instead of an exception.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imagefactories;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.drawing.ImageFactory;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.core.api.imaging.options.GifSaveOptions;
import com.belvovio.viewer.internal.common.api.imaging.formats.gif.GifBlock2;
import com.belvovio.viewer.internal.common.api.imaging.formats.gif.GifImage2;
import com.belvovio.viewer.internal.core.api.drawing.errors.format.BlockFormatException;
import com.belvovio.viewer.internal.gif.GifHeader;
import com.belvovio.viewer.internal.gif.extensions.GifFrame;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Creates image of type Gif.
 */
public class GifImageFactory implements ImageFactory
{
    /// <summary>
    /// Creates an image for the specified save options.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <param name="imageOptions">The image options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <returns>Image instance.</returns>
    @Override
    public Image2 create(OffsetStream stream, ExportOptions imageOptions, int width, int height)
    {
        GifImage2 image;
        GifSaveOptions o = TypeHelper.tryGet(imageOptions, GifSaveOptions.class);
        if (o != null)
        {
            GifImage2 result;
            final Palette palette = o.getPalette();
            boolean paletteIsSorted = false;

            final Palette pal;
            // Without a palette in the options, the default palette is used and the sorted flag
            // stays false; isPaletteSorted is read only for a supplied palette.
            if (palette == null)
            {
                pal = PaletteFactory.getDefaultPalette();
            }
            else
            {
                pal = palette;
                paletteIsSorted = o.isPaletteSorted();
            }

            int palSize = pal.getEntriesCount();
            // Эти же данные пойдут в заголовок и в блок изображений.
            final short imageWidth = (short)(width & 0xFFFF);
            // Like the width, the height keeps only its low 16 bits: 70000 becomes 4464, and 40000
            // is stored as the short -25536 with the same bit pattern.
            final short imageHeight = (short)(height & 0xFFFF);

            final byte packedFields = GifHeader.packFlags(palSize, true, paletteIsSorted, o.getColorResolution());
            // Задаем заголовок
            final GifHeader gifHeader = new GifHeader(imageWidth, imageHeight, packedFields, o.getBackgroundColorIndex(), o.getPixelAspectRatio());

            // Проверяем значение
            if (gifHeader.getColorTableSize() != palSize && palSize > 0)
            {
                // Reached when a non-empty palette's count does not match the header's table size;
                // an empty palette of size 0 skips the check.
                throw new BlockFormatException("The palette specified must contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }

            // Занимаемся формированием блока изображений
            // Логарифмируем
            byte ldbByte = 1;
            // The loop finds the smallest power of two, starting at 2, that is not below the entry
            // count, and counts the doublings in ldbByte: 16 entries give 4, 256 give 8, and 2 or
            // fewer leave 1.
            int counter = 2;
            while (counter < pal.getEntriesCount())
            {
                counter <<= 1;
                ldbByte++;
            }

            // Ограничиваем значение сверху
            if (ldbByte > 8)
            {
                // Palettes with more than 256 entries would push the value past 8, so it is
                // capped.
                ldbByte = 8;
            }

            // LocalColorTable контейнера.
            Palette localPal = null;

            // Задаем контейнер
            final GifFrame container = new GifFrame(
                0, 0, imageWidth, imageHeight, localPal, false, o.getInterlaced(), ldbByte);

            // The same frame goes both into the block array and in as a separate argument, and the
            // options object is passed along too.
            result = GifImage2.create(gifHeader, new GifBlock2[] { container }, pal, o.hasTrailer(), container, o.getEncodingOption(), o);
            image = result;
        }
        else
        {
            image = null;
        }

        return image;
    }
}
