/*
 * Decodes three-byte pixels. writeRaster copies the bytes unchanged, in source order, into three
 * consecutive elements per pixel. writeImage builds an opaque int for setRGB with the first byte
 * in the lowest eight bits and the third byte in bits 16-23. Each row is followed by
 * scanlinePadding source bytes, and by getRowSkip elements on the buffer side.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

@Deprecated
public class Rgb24Decoder extends BaseImageDecoder {

    public Rgb24Decoder(BitmapImage2 dest, BitmapLayout layout, BitmapData2 srcInfo) {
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
                int r = source[sourceIndex++] & 0xFF;
                int g = source[sourceIndex++] & 0xFF;
                int b = source[sourceIndex++] & 0xFF;
                data.setElem(targetIndex++, r);
                data.setElem(targetIndex++, g);
                data.setElem(targetIndex++, b);
            }
            sourceIndex += scanlinePadding;
            // Moves the buffer index on by the row skip so each row starts at its own offset.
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
                int r = source[sourceIndex++] & 0xFF;
                int g = source[sourceIndex++] & 0xFF;
                int b = source[sourceIndex++] & 0xFF;
                // Alpha is always 255. For example, the bytes 0x11, 0x22, 0x33 give 0xFF332211.
                int a = 255 << 24;
                a |= (b << 16) | (g << 8) | r;
                data.setRGB(left + i, top + j, a);
            }
            sourceIndex += scanlinePadding;
        }
    }

}
