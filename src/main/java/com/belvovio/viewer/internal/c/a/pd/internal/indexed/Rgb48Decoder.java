/*
 * Decodes six-byte pixels made of three little-endian 16-bit values. writeRaster stores the full
 * 16-bit values, in source order, in three consecutive buffer elements. writeImage brings each
 * value down to eight bits with ColorCodec.scaleTo8Bit, puts the first value in the lowest byte,
 * adds an opaque alpha and writes the result with setRGB. Rows are separated by scanlinePadding
 * bytes in the source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

@Deprecated
public class Rgb48Decoder extends BaseImageDecoder {

    public Rgb48Decoder(BitmapImage2 dest, BitmapLayout layout, BitmapData2 srcInfo) {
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
                // The low byte comes first, so the bytes 0xCD, 0xAB give 0xABCD.
                int r = ((source[sourceIndex + 1] & 0xFF) << 8) | (source[sourceIndex] & 0xFF);
                int g = ((source[sourceIndex + 3] & 0xFF) << 8) | (source[sourceIndex + 2] & 0xFF);
                int b = ((source[sourceIndex + 5] & 0xFF) << 8) | (source[sourceIndex + 4] & 0xFF);
                data.setElem(targetIndex++, r);
                data.setElem(targetIndex++, g);
                data.setElem(targetIndex++, b);
                // The channels are read through fixed offsets, so the index is moved past all six
                // bytes at once.
                sourceIndex += 6;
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
                // The source has no alpha, so every pixel is written fully opaque.
                int a = 255 << 24;
                // The value from bytes 0-1 goes into bits 0-7, bytes 2-3 into bits 8-15 and bytes
                // 4-5 into bits 16-23.
                a |= ColorCodec.scaleTo8Bit(((source[sourceIndex + 1] & 0xFF) << 8) | (source[sourceIndex] & 0xFF)) & 0xFF;
                a |= (ColorCodec.scaleTo8Bit(((source[sourceIndex + 3] & 0xFF) << 8) | (source[sourceIndex + 2] & 0xFF)) & 0xFF) << 8;
                a |= (ColorCodec.scaleTo8Bit(((source[sourceIndex + 5] & 0xFF) << 8) | (source[sourceIndex + 4] & 0xFF)) & 0xFF) << 16;
                data.setRGB(left + i, top + j, a);
                sourceIndex += 6;
            }
            sourceIndex += scanlinePadding;
        }
    }

}
