/*
 * Chooses the pixel writer for a BMP header's bit depth, after first checking that its compression
 * can be handled.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.imaging.core.engine.ColorPalette;
import com.belvovio.viewer.internal.imaging.core.engine.ImageStream;
import com.belvovio.viewer.internal.pixels.encoding.Bgr24Saver;
import com.belvovio.viewer.internal.pixels.encoding.Bgr32Saver;
import com.belvovio.viewer.internal.pixels.encoding.Palette1BitSaver;
import com.belvovio.viewer.internal.pixels.encoding.Palette4BitSaver;
import com.belvovio.viewer.internal.pixels.encoding.Palette8BitSaver;
import com.belvovio.viewer.internal.pixels.encoding.Rgb16Saver;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class BmpImageFactory {

    public static PackedDibDecoder createDecoder(ImageStream stream, BitmapFile header, ColorPalette palette) {
        long compression = header.getCompression();
        // Codes 0 and 3 are accepted, along with anything isRle or isCompressed accepts; any other
        // code throws before a writer is built.
        if (compression != 0 && !header.isRle() && compression != 3 && !header.isCompressed()) {
            throw new NotSupportedException2("Compression other than RGB, RLE4, Bitfields, RLE8 and DXT1 currently is not supported at the moment.");
        }
        PackedDibDecoder decoder;
        int bpp = header.getBitsPerPixel();
        // Depths 1, 4 and 8 get the palette, while 16, 24 and 32 are built without it; any other
        // depth, such as 2 or 64, throws.
        switch (bpp) {
            case 1:
                decoder = new Palette1BitSaver(header, stream, palette);
                break;
            case 4:
                decoder = new Palette4BitSaver(header, stream, palette);
                break;
            case 8:
                decoder = new Palette8BitSaver(header, stream, palette);
                break;
            case 16:
                decoder = new Rgb16Saver(header, stream);
                break;
            case 24:
                decoder = new Bgr24Saver(header, stream);
                break;
            case 32:
                decoder = new Bgr32Saver(header, stream);
                break;
            default:
                throw new NotSupportedException2(Strings.format("The requested {0} bits count is not supported.", (int) bpp));
        }
        return decoder;
    }
}
