/*
 * Unpacks 32-bit pixels into ARGB ints and adjusts the palette for the same layout. decodeRows and
 * setPalette test one shared condition on the file geometry: compression 0, and a DIB header whose
 * type is exactly BitmapInfoHeader with an unsigned header size of 40. When it holds, the fourth
 * byte of each pixel or palette entry becomes full opacity. Otherwise that byte is taken as alpha.
 */
package com.belvovio.viewer.internal.pixels.decoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.BitmapInfoHeader;
import com.belvovio.viewer.internal.bitmap3.DibDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public class Bgr32Loader extends DibDecoder {
    public Bgr32Loader(BitmapFile file, DataStream stream, ContextOptions loadOptions) {
        super(file, stream, null, loadOptions);
    }

    @Override
    public void decodeRows(int[] pixels, byte[] input, Rectangle2 proposedBounds, int packedWidth) {
        // Pixels are read as one continuous run of four bytes each, so packedWidth is not
        // consulted and input must hold at least width*height*4 bytes.
        int last = proposedBounds.getWidth() * proposedBounds.getHeight();

        int cbIndex0;
        byte red;
        byte green;
        byte blue;
        byte alpha;
        int argb;
        // uncompressed data with a plain 40-byte info header: the fourth byte is ignored and pixels are opaque
        if (this.getGeometry().getCompression() == 0L && DelegateUtils.getTypeInfo(this.getGeometry().getDibHeader()) == TypeHelper.typeOf(BitmapInfoHeader.class) && (this.getGeometry().getDibHeader().getHeaderSize() & 4294967295L) == 40L) {
            cbIndex0 = 0;
            int out = 0;

            while (cbIndex0 < last) {
                blue = input[out];
                ++out;
                green = input[out];
                ++out;
                red = input[out];
                ++out;
                // The fourth byte is stepped over; alpha comes from the opaque constant instead.
                ++out;
                argb = -16777216;
                argb |= (red & 255) << 16;
                argb |= (green & 255) << 8;
                argb |= blue & 255;
                pixels[cbIndex0] = argb;
                ++cbIndex0;
            }
        } else {
            cbIndex0 = 0;
            int out = 0;

            while (cbIndex0 < last) {
                blue = input[out];
                ++out;
                green = input[out];
                ++out;
                red = input[out];
                ++out;
                // In this branch the fourth byte is the alpha channel, placed in the top eight
                // bits.
                alpha = input[out];
                ++out;
                argb = (alpha & 255) << 24;
                argb |= (red & 255) << 16;
                argb |= (green & 255) << 8;
                argb |= blue & 255;
                pixels[cbIndex0] = argb;
                ++cbIndex0;
            }
        }

    }

    @Override
    public void setPalette(byte[] rgbBuff) {
        if (this.getGeometry().getCompression() == 0L && DelegateUtils.getTypeInfo(this.getGeometry().getDibHeader()) == TypeHelper.typeOf(BitmapInfoHeader.class) && (this.getGeometry().getDibHeader().getHeaderSize() & 4294967295L) == 40L) {
            // Sets bytes 3, 7, 11 and so on, the fourth byte of each four-byte entry, to 0xFF; an
            // 8-byte buffer gets indices 3 and 7 changed.
            for (int i = 3; i < rgbBuff.length; i += 4) {
                rgbBuff[i] = -1;
            }
        }

    }
}
