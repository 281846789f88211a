/*
 * Checks a BMP header's compression and bits per pixel, then builds the matching BitmapImage2
 * decoder. Palette-indexed depths get the color palette, while direct-color depths are built
 * without it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitmap2;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders.Bgr24Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders.Bgr32Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders.IndexedBit1Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders.IndexedBit4Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders.IndexedBit8Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders.Rgb16Decoder;

public final class BitmapFactory {
    /**
     * The private constructor means the class is used only through the static create method.
     */
    private BitmapFactory() {
    }

    public static BitmapImage2 create(StreamContainer2 stream, BmpHeader header, ColorPalette2 palette, ImageLoadOptions imageSource) {
        long compression = header.getCompression();

        // Compression values 0 to 3 (RGB, RLE8, RLE4 and bitfields in the BMP standard) always
        // pass. Any other value, such as 4, passes only when the header's isCompressionSupported
        // flag is set.
        if (compression != 0 && compression != 3 &&
                compression != 1 && compression != 2 && !header.isCompressionSupported()) {
            throw new NotSupportedException("Compression other than RGB or Bitfields or RLE8 or DXT1 currently is not supported.");
        }

        BitmapImage2 image;
        // Depths 1, 4 and 8 map to indexed decoders that receive the palette, and depths 16, 24
        // and 32 map to decoders without it. For example, compression 0 with 24 bpp yields a
        // Bgr24Decoder.
        switch (header.getBitsPerPixel()) {
            case 1:
                image = new IndexedBit1Decoder(header, stream, palette, imageSource);
                break;
            case 4:
                image = new IndexedBit4Decoder(header, stream, palette, imageSource);
                break;
            case 8:
                image = new IndexedBit8Decoder(header, stream, palette, imageSource);
                break;
            case 16:
                image = new Rgb16Decoder(header, stream, imageSource);
                break;
            case 24:
                image = new Bgr24Decoder(header, stream, imageSource);
                break;
            case 32:
                image = new Bgr32Decoder(header, stream, imageSource);
                break;
            default:
                // Any other depth, including 2, is rejected, and the message carries the header's
                // bit count.
                throw new NotSupportedException(StringFormatter.format("The requested {0} bits count is not supported.",
                        new Object[]{header.getBitsPerPixel()}));
        }

        return image;
    }
}
