/*
 * Creates the BitmapImage2 subclass matching a header's bits per pixel, after rejecting
 * unsupported compression codes. Codes 0 to 3 pass, as does any header that reports itself
 * compressed; 1, 4 and 8 bpp images receive the palette, while 16, 24 and 32 bpp images are built
 * without one.
 */
package com.belvovio.viewer.internal.bitmap.decoding;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.imaging.api.core.StreamContainer;
import com.belvovio.viewer.internal.imaging.api.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imaging.api.core.internal.bitmappixels.Bitmap16Bpp;
import com.belvovio.viewer.internal.imaging.api.core.internal.bitmappixels.Bitmap1Bpp;
import com.belvovio.viewer.internal.imaging.api.core.internal.bitmappixels.Bitmap24Bpp;
import com.belvovio.viewer.internal.imaging.api.core.internal.bitmappixels.Bitmap32Bpp;
import com.belvovio.viewer.internal.imaging.api.core.internal.bitmappixels.Bitmap4Bpp;
import com.belvovio.viewer.internal.imaging.api.core.internal.bitmappixels.Bitmap8Bpp;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class BitmapImageFactory {
    public static BitmapImage2 create(StreamContainer stream, BitmapHeader descriptor, Palette palette, LoadOptions2 bitmapCache) {
        long compression = descriptor.getCompression();
        // E.g. code 4 with isCompressed false is rejected here, before any image is built.
        if (compression != 0L && compression != 3L && compression != 1L && compression != 2L && !descriptor.isCompressed()) {
            throw new NotSupportedException("Compression other than RGB or Bitfields or RLE8 or DXT1 currently is not supported.");
        }

        BitmapImage2 image;
        // Unlike getRawDataSettings, the depth is not masked here, and a depth of 2 is rejected by
        // the default branch.
        switch (descriptor.getBitsPerPixel()) {
            case 1:
                image = new Bitmap1Bpp(descriptor, stream, palette, bitmapCache);
                break;
            case 4:
                image = new Bitmap4Bpp(descriptor, stream, palette, bitmapCache);
                break;
            case 8:
                image = new Bitmap8Bpp(descriptor, stream, palette, bitmapCache);
                break;
            case 16:
                image = new Bitmap16Bpp(descriptor, stream, bitmapCache);
                break;
            case 24:
                image = new Bitmap24Bpp(descriptor, stream, bitmapCache);
                break;
            case 32:
                image = new Bitmap32Bpp(descriptor, stream, bitmapCache);
                break;
            default:
                throw new NotSupportedException(StringHelper.format("The requested {0} bits count is not supported.",
                        new Object[]{Integer.valueOf(descriptor.getBitsPerPixel())}));
        }
        return image;
    }

    /**
     * Private constructor; the class is used only through its static create method.
     */
    private BitmapImageFactory() {
    }
}
