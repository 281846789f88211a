/*
 * Decodes eight-byte pixels made of four little-endian 16-bit values. writeRaster copies the four
 * values unchanged into four consecutive buffer elements in a new order. writeImage brings each
 * colour down to eight bits: it first tries ColorCodec.unpremultiply on a packed word, and if that
 * throws IllegalStateException it scales the channel and divides by an alpha from computeAlpha.
 * Between rows, scanlinePadding bytes are skipped in the source and getRowSkip elements in the
 * buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

public class Argb64AlphaDecoder extends BaseImageDecoder {

    public Argb64AlphaDecoder(BitmapImage2 dest, BitmapLayout layout, BitmapData2 srcInfo) {
        super(dest, layout, srcInfo);
    }

    @Override
    protected void writeRaster() {
        DataBuffer data = getDataBuffer();
        byte[] source = getRawBytes();

        int sourceIndex = 0;
        int targetIndex = getPixelOffset();
        int skip = getRowSkip();

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // The value at bytes 0-1 is named r, 2-3 g, 4-5 b and 6-7 a, and they are written
                // in the order b, g, r, a.
                int r = ((source[sourceIndex + 1] & 0xFF) << 8) | (source[sourceIndex] & 0xFF);
                int g = ((source[sourceIndex + 3] & 0xFF) << 8) | (source[sourceIndex + 2] & 0xFF);
                int b = ((source[sourceIndex + 5] & 0xFF) << 8) | (source[sourceIndex + 4] & 0xFF);
                int a = ((source[sourceIndex + 7] & 0xFF) << 8) | (source[sourceIndex + 6] & 0xFF);
                data.setElem(targetIndex++, b);
                data.setElem(targetIndex++, g);
                data.setElem(targetIndex++, r);
                data.setElem(targetIndex++, a);
                sourceIndex += 8;
            }
            sourceIndex += scanlinePadding;
            targetIndex += skip;
        }
    }

    @Override
    protected void writeImage() {
        BufferedImage data = getImage();
        byte[] source = getRawBytes();

        int sourceIndex = 0;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                // The final alpha is the one from the first unpremultiply call when all three
                // calls succeed; if any fallback runs, it is alpha2.
                int alpha = 0x00;
                int alpha2 = computeAlpha(source, sourceIndex);
                int r;
                int g;
                int b;
                try {
                    // The word holds byte 7 in the top byte, byte 6 below it and the channel's two
                    // bytes at the bottom. Bits 8-15 of the returned int are read as alpha and
                    // bits 0-7 as red, which comes from bytes 4-5.
                    int alphaColor = ColorCodec.unpremultiply((source[sourceIndex + 7] << 24) | ((source[sourceIndex + 6] & 0xFF) << 16)
                            | ((source[sourceIndex + 5] & 0xFF) << 8) | (source[sourceIndex + 4] & 0xFF));
                    alpha = (alphaColor >> 8) & 0xff;
                    r = alphaColor & 0xff;
                } catch (IllegalStateException illegalEx) {
                    // Fallback: the channel is scaled to eight bits and then divided by alpha, so
                    // 100 with alpha 200 gives 100*255/200 = 127. When alpha is 0 the scaled value
                    // is used as it is.
                    alpha = alpha2;
                    r = ColorCodec.scaleTo8Bit(((source[sourceIndex + 5] & 0xFF) << 8) | (source[sourceIndex + 4] & 0xFF)) & 0xFF;
                    if (alpha != 0) {
                        r = r * 255 / alpha;
                    }
                }

                try {
                    // Green comes from bytes 2-3 through the same try-then-fallback steps as red.
                    int alphaColor = ColorCodec.unpremultiply((source[sourceIndex + 7] << 24) | ((source[sourceIndex + 6] & 0xFF) << 16)
                            | ((source[sourceIndex + 3] & 0xFF) << 8) | (source[sourceIndex + 2] & 0xFF));
                    g = alphaColor & 0xff;
                } catch (IllegalStateException illegalEx) {
                    alpha = alpha2;
                    g = ColorCodec.scaleTo8Bit(((source[sourceIndex + 3] & 0xFF) << 8) | (source[sourceIndex + 2] & 0xFF)) & 0xFF;
                    if (alpha != 0) {
                        g = g * 255 / alpha;
                    }
                }

                try {
                    // Blue comes from bytes 0-1, the bytes that writeRaster stores as r.
                    int alphaColor = ColorCodec.unpremultiply((source[sourceIndex + 7] << 24) | ((source[sourceIndex + 6] & 0xFF) << 16)
                            | ((source[sourceIndex + 1] & 0xFF) << 8) | (source[sourceIndex + 0] & 0xFF));
                    b = alphaColor & 0xff;
                } catch (IllegalStateException illegalEx) {
                    alpha = alpha2;
                    b = ColorCodec.scaleTo8Bit(((source[sourceIndex + 1] & 0xFF) << 8) | (source[sourceIndex + 0] & 0xFF)) & 0xFF;
                    if (alpha != 0) {
                        b = b * 255 / alpha;
                    }
                }

                // Packs the result as alpha in bits 24-31, then red, green and blue.
                int a = (alpha << 24) | (r << 16) | (g << 8) | b;
                data.setRGB(left + i, top + j, a);
                sourceIndex += 8;
            }
            sourceIndex += scanlinePadding;
        }
    }

    private int computeAlpha(byte[] source, int sourceIndex) {
        // Adds byte 6 to 255 times byte 7 and shifts right by five. For example, bytes 0x00, 0x10
        // give 4080, and 4080 >> 5 = 127. A sum of 8192 or more would shift to a value above 255,
        // so scaleTo8Bit of the unshifted sum is used instead.
        int alpha = (source[sourceIndex + 6] & 0xFF) + 255 * (source[sourceIndex + 7] & 0xFF);
        if ((alpha >> 5) > 0xff)
            return ColorCodec.scaleTo8Bit(alpha) & 0xFF;
        return (alpha >> 5) & 0xFF;
    }
}
