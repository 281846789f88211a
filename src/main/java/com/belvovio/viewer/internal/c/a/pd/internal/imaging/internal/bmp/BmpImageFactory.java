/*
 * Checks a BMP header's compression code, then picks the BmpRawImage decoder that matches its bits
 * per pixel, so the caller gets a decoder bound to the stream. Indexed depths of 1, 4 and 8 bits
 * receive the color palette along with the palette source. Depths of 16, 24 and 32 bits receive
 * only the header, the stream and the palette source. Any other depth ends in
 * NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.Bgr24Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.Palette1BitDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.Palette4BitDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.Palette8BitDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.Rgb16Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.Rgb32Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/// Factory for creating bmp images
public final class BmpImageFactory {

    /**
     * Compression codes 0 to 3 always pass the check; any other code passes only for a header that
     * reports compressed data. No pixels are read here, because the decoder only receives its
     * inputs. For example, a 24-bit header yields a Bgr24Decoder and the palette argument goes
     * unused.
     */
    public static BmpRawImage createImage(
            OffsetStream stream, BmpHeader bitmapHeader,
            ColorPalette4 palette, ImageDataOptions paletteSource) {
        long compression = bitmapHeader.getCompression();
        // Other compression codes are accepted only when the header marks the data as compressed
        if (compression != 0L && compression != 3L && compression != 1L && compression != 2L && !bitmapHeader.isCompressed())
            throw new NotSupportedException("Compression other than " +
                    "RGB or Bitfields or RLE8 or DXT1 currently is not supported.");

        BmpRawImage image;
        switch (bitmapHeader.getBitsPerPixel()) {
            case 1:
                image = new Palette1BitDecoder(bitmapHeader, stream, palette, paletteSource);
                break;
            case 4:
                image = new Palette4BitDecoder(bitmapHeader, stream, palette, paletteSource);
                break;
            case 8:
                image = new Palette8BitDecoder(bitmapHeader, stream, palette, paletteSource);
                break;
            case 16:
                image = new Rgb16Decoder(bitmapHeader, stream, paletteSource);
                break;
            case 24:
                image = new Bgr24Decoder(bitmapHeader, stream, paletteSource);
                break;
            case 32:
                image = new Rgb32Decoder(bitmapHeader, stream, paletteSource);
                break;
            default:
                // Reached for any depth outside the six cases, such as 2 or 64; the message embeds
                // the header's bit count.
                throw new NotSupportedException(StringUtils.format(
                        "The requested {0} bits count is not supported.", new Object[]{Integer.valueOf(bitmapHeader.getBitsPerPixel())}));
        }
        return image;
    }

    /**
     * Private, so the class is used only through its static method.
     */
    private BmpImageFactory() {
    }
}
