/*
 * Picks the DibDecoder subclass for a header's bit count after rejecting unsupported compression;
 * the indexed depths 1, 4 and 8 get the palette, while 16, 24 and 32 do not.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.shared.imaging.drawing.BitmapStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.pixels.decoding.Bgr24Loader;
import com.belvovio.viewer.internal.pixels.decoding.Bgr32Loader;
import com.belvovio.viewer.internal.pixels.decoding.Palette1BitLoader;
import com.belvovio.viewer.internal.pixels.decoding.Palette4BitLoader;
import com.belvovio.viewer.internal.pixels.decoding.Palette8BitLoader;
import com.belvovio.viewer.internal.pixels.decoding.Rgb16Loader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Construct new instances of the DIB decoders.
 */
public final class DibDecoderFactory {
    public static DibDecoder create(BitmapStream stream, BitmapFile fileHeader, Palette palette, ContextOptions pool) {
        long compression = fileHeader.getCompression();
        // Compressions 0, 1, 2 and 3 pass, and any other value passes only if the header reports
        // it as compressed.
        if (compression != 0
                && compression != 3
                && compression != 1
                && compression != 2
                && !fileHeader.isCompressed()) {
            throw new NotSupportedException2("Compression other than RGB or Bitfields or RLE8 or DXT1 currently is not supported.");
        }
        DibDecoder decoder;
        // The bit count is switched on as stored, without the unsigned mask used elsewhere; any
        // value other than the six cases, 2 included, throws.
        switch (fileHeader.getBitsPerPixel()) {
        case 1:
            decoder = new Palette1BitLoader(fileHeader, stream, palette, pool);
            break;
        case 4:
            decoder = new Palette4BitLoader(fileHeader, stream, palette, pool);
            break;
        case 8:
            decoder = new Palette8BitLoader(fileHeader, stream, palette, pool);
            break;
        case 16:
            // getSettings casts the decoder to Rgb16Loader at 16 bpp, so this case must create
            // that type.
            decoder = new Rgb16Loader(fileHeader, stream, pool);
            break;
        case 24:
            decoder = new Bgr24Loader(fileHeader, stream, pool);
            break;
        case 32:
            decoder = new Bgr32Loader(fileHeader, stream, pool);
            break;
        default:
            throw new NotSupportedException2(Strings.format("The requested {0} bits count is not supported.",
                                                        new Object[]{fileHeader.getBitsPerPixel()}));
        }
        return decoder;
    }
}
