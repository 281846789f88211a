/*
 * Decodes 32-bit pixels stored as blue, green, red and a fourth byte into ARGB ints. When the data
 * is uncompressed and the info header is a BitmapInfoHeader of size 40, decodePixels forces full
 * opacity and setPaletteData overwrites every fourth byte of the given array with 0xFF; otherwise
 * the fourth byte is kept as alpha.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpRawImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.BitmapInfoHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class Rgb32Decoder extends BmpRawImage {
    public Rgb32Decoder(BmpHeader bitmapHeader, OffsetStream imageData, ImageDataOptions imageDataOptions) {
        super(bitmapHeader, imageData, null, imageDataOptions);
    }

    @Override
    public void decodePixels(int[] pixels, byte[] data, Rectangle2 sourceRect, int stride) {
        // Pixels are read back to back, four bytes each, for width times height entries; stride is
        // not used, so data must hold rows without padding.
        int pixelCount = sourceRect.getWidth() * sourceRect.getHeight();
        int offset = 0;
        int dataOffset = 0;
        // uncompressed data with a plain 40-byte info header: the 4th byte is not treated as alpha
        if ((getHeader().getCompression() == 0L) && (ObjectUtils.getType(getHeader().getInfoHeader()) == TypeHelper.typeOf(BitmapInfoHeader.class))
                && ((getHeader().getInfoHeader().getHeaderSize() & 0xFFFFFFFFL) == 40)) {
            for (int i = 0; i < pixelCount; i++) {
                int b = data[dataOffset++];
                int g = data[dataOffset++];
                int r = data[dataOffset++];

                //skip 4th byte - alpha
                dataOffset++;
                pixels[offset++] = -1 << 24 |
                        (r & 0xff) << 16 |
                        (g & 0xff) << 8 |
                        (b & 0xff);
            }
        } else {
            for (int i = 0; i < pixelCount; i++) {
                int b = data[dataOffset++];
                int g = data[dataOffset++];
                int r = data[dataOffset++];
                int a = data[dataOffset++] & 0xff;
                pixels[offset++] = (a & 0xff) << 24 |
                        (r & 0xff) << 16 |
                        (g & 0xff) << 8 |
                        (b & 0xff);
            }
        }
    }

    @Override
    public void setPaletteData(byte[] data) {
        // Applies the same header test as decodePixels and, when it passes, edits data in place.
        if ((getHeader().getCompression() == 0L) && (ObjectUtils.getType(getHeader().getInfoHeader()) == TypeHelper.typeOf(BitmapInfoHeader.class))
                && ((getHeader().getInfoHeader().getHeaderSize() & 0xFFFFFFFFL) == 40)) {
            // Starting at index 3 and stepping by 4 touches the last byte of each four-byte group,
            // so an 8-byte array gets indices 3 and 7 set; a trailing partial group is left
            // unchanged.
            for (int i = 3; i < data.length; i += 4) {
                data[i] = (byte) 0xFF;
            }
        }
    }
}
