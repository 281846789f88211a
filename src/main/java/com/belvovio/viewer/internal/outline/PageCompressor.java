/*
 * Prepares image bytes for embedding: formats 5 and 7 from BitmapData2.detectFormat pass through
 * untouched, other data is decoded and re-encoded, and a decode or encode failure falls back to
 * placeholder image bytes.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.core.api.shared.common.imaging.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.dithering.PlaceholderImage;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.units.PdfStrings;

public class PageCompressor
{
    public static byte[] compress(final byte[] imageData, final int quality) {
        // Passthrough images are returned as the same array, without copying or decoding.
        if (isPassthrough(imageData)) {
            return imageData;
        }
        try {
            final RasterImage2 bitmap = new RasterImage2(imageData);
            try {
                return encodeStream(bitmap, quality);
            }
            finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        }
        catch (RuntimeException ignored) {
            return PlaceholderImage.getNoImageBytes();
        }
    }

    private static byte[] encodeStream(final RasterImage2 bitmap, final int quality) {
        final BufferStream stream = new BufferStream();
        // A bitmap whose decoded format code is 5 or 7 is saved in that format; every other format
        // becomes JPEG at the given quality.
        switch (bitmap.getFormatCode()) {
            case 5:
            case 7:
                bitmap.saveAs(stream, bitmap.getFormatCode());
                break;
            default:
                bitmap.saveAsJpeg(stream, quality);
                break;
        }
        return PdfStrings.toByteArray(stream);
    }

    private static boolean isPassthrough(byte[] data) {
        switch (BitmapData2.detectFormat(data)) {
            case 5:
            case 7:
                return true;
            default:
                return false;
        }
    }
}
