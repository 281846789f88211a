/*
 * Loads BMP data. It reads the header, then the color palette stored between the headers and the
 * pixel data, and builds a raw decoder from the stream with a new BmpHeader made from the read one
 * and a copyPalette result. BmpImage wraps the original header, the palette and the raw image, and
 * the raw image is pointed back at that BmpImage for its cached pixels. Any tag in the options is
 * set on the image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.BitmapInfoHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpRawImage;

public class BmpLoader implements ImageLoader {
    @Override
    public FloatValue load(OffsetStream stream, ImageDataOptions options) {
        BmpHeader bmpHeader = new BmpHeader();
        bmpHeader.read(stream);

        ColorPalette4 colorPalette = readPalette(stream, bmpHeader);
        BmpRawImage rawImage = BmpImageFactory.createImage(stream, new BmpHeader(bmpHeader), ColorPalette3.copyPalette(colorPalette), options);
        BmpImage image = BmpImage.create(bmpHeader, colorPalette, rawImage);
        rawImage.setCachedPixels(image);
        if (options != null && options.getTag() != null) {
            image.setTag(options.getTag());
        }

        return image;
    }

    /**
     * Returns null when the header lists zero used colors, is not DXT1, and has 0 or more than 8
     * bits per pixel. Otherwise the size comes from the gap before the pixel data.
     */
    private static ColorPalette4 readPalette(OffsetStream stream, BmpHeader bmpHeader) {
        BitmapInfoHeader infoHeader = bmpHeader.getInfoHeader();
        // 827611204 is the "DXT1" FourCC
        if ((infoHeader.getColorsUsed() == 0) && (infoHeader.getCompression() != 827611204L)) {
            int bitCount = infoHeader.getBitsPerPixel();
            if ((bitCount == 0) || (bitCount > 8)) {
                return null;
            }
        }

        ColorPalette3 palette = null;
        // Example: with a file header size of 0 and a 40-byte info header, the palette starts at
        // 54.
        int paletteOffset = 14 + bmpHeader.getFileHeader().getSize() + (int) (infoHeader.getHeaderSize() & 0xffffffffL);
        // Info headers of size 12 use 3-byte palette entries; all other sizes use 4.
        int elementSize = (infoHeader.getHeaderSize() & 0xffffffffL) == 12L ? 3 : 4;
        // Example: pixel data at 1078 with the palette at 54 and 4-byte entries gives 1024 / 4 =
        // 256 entries. A pixel offset below the palette start casts back to a negative int, so the
        // count is 0 or less and no palette is read.
        int paletteSize = (int) ((bmpHeader.getPixelDataOffset() & 0xffffffffL) - paletteOffset & 0xffffffffL) / elementSize;

        // Palette version 1 with no room for a palette forces a two-entry palette and moves the
        // pixel data offset past those two entries.
        if ((bmpHeader.getPaletteVersion() == 1) && (paletteSize <= 0)) {
            bmpHeader.setPixelDataOffset(bmpHeader.getPixelDataOffset() + elementSize * 2);
            paletteSize = 2;
        }

        if (paletteSize > 0) {
            // Clamps the count to the entries that fit before the end of the stream. Example: a
            // 100-byte stream with the palette at 54 and 4-byte entries allows 46 / 4 = 11.
            long maxPaletteSize = Math.max(0L, stream.getLength() - paletteOffset) / elementSize;
            if (paletteSize > maxPaletteSize) {
                paletteSize = (int) maxPaletteSize;
            }
        }

        if (paletteSize > 0) {
            int[] colors = new int[paletteSize];
            stream.seek(paletteOffset, 0);

            byte[] element = new byte[elementSize];
            for (int i = 0; i < colors.length; i++) {
                stream.read(element);
                // Entries are stored blue, green, red. Each becomes an opaque ARGB int, and any
                // fourth byte is ignored.
                colors[i] = 255 << 24 | (element[2] & 255) << 16 | (element[1] & 255) << 8 | element[0] & 255;
            }

            palette = new ColorPalette3(colors);
        }

        return palette;
    }
}
