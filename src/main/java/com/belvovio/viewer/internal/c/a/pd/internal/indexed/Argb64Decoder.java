/*
 * Decodes eight-byte pixels made of four little-endian 16-bit values. writeRaster copies them
 * unchanged into four consecutive buffer elements in the order b, g, r, a. writeImage brings each
 * colour value down to eight bits with ColorCodec.scaleTo8Bit, works out an eight-bit alpha from
 * the last two bytes and writes the packed int with setRGB. Both methods skip scanlinePadding
 * source bytes after each row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

@Deprecated
public class Argb64Decoder extends BaseImageDecoder {

    public Argb64Decoder(BitmapImage2 dest, BitmapLayout layout, BitmapData2 srcInfo) {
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
                // The value at bytes 0-1 is named r, 2-3 g, 4-5 b and 6-7 a.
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
                // The value from bytes 0-1 goes into the lowest eight bits, bytes 2-3 into bits
                // 8-15 and bytes 4-5 into bits 16-23. Alpha is OR-ed in afterwards.
                int a = 0x00 << 24;
                a |= ColorCodec.scaleTo8Bit(((source[sourceIndex + 1] & 0xFF) << 8) | (source[sourceIndex] & 0xFF)) & 0xFF;
                a |= (ColorCodec.scaleTo8Bit(((source[sourceIndex + 3] & 0xFF) << 8) | (source[sourceIndex + 2] & 0xFF)) & 0xFF) << 8;
                a |= (ColorCodec.scaleTo8Bit(((source[sourceIndex + 5] & 0xFF) << 8) | (source[sourceIndex + 4] & 0xFF)) & 0xFF) << 16;
                // For example, byte 6 = 0xFF and byte 7 = 0x1F give 255 + 7905 = 8160, and 8160 >>
                // 5 = 255, so that value is kept. With byte 7 = 0x20 the sum is 8415 and the shift
                // gives 262, which is above 255, so scaleTo8Bit of the full sum is used instead.
                int alpha = (source[sourceIndex + 6] & 0xFF) + 255 * (source[sourceIndex + 7] & 0xFF);
                int alpha1Byte = (alpha >> 5) > 0xff ? ColorCodec.scaleTo8Bit(alpha) & 0xFF : (alpha >> 5) & 0xFF;
                a |= (alpha1Byte) << 24;
                data.setRGB(left + i, top + j, a);
                // Moves past all eight bytes, because the channels above were read through fixed
                // offsets.
                sourceIndex += 8;
            }
            sourceIndex += scanlinePadding;
        }
    }

}
