/*
 * Decodes four-byte source pixels, read in the order b, g, r, a. writeRaster checks the buffer's
 * data type: byte buffers get four elements per pixel in the order a, b, g, r, and every other
 * type gets one packed int. writeImage packs an ARGB int for setRGB and forces alpha to opaque
 * when the colour model id is 0x22009. Each row is followed by scanlinePadding source bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

@Deprecated
public class Cmyk32Decoder extends BaseImageDecoder {

    public Cmyk32Decoder(BitmapImage2 dest, BitmapLayout layout, BitmapData2 srcInfo) {
        super(dest, layout, srcInfo);
    }

    @Override
    protected void writeRaster() {
        DataBuffer data = getDataBuffer();
        // Decided once per call; every buffer type other than TYPE_BYTE takes the packed-int path.
        boolean byteCMYK = data.getDataType() == DataBuffer.TYPE_BYTE;
        byte[] source = getRawBytes();

        int sourceIndex = 0;
        int targetIndex = getPixelOffset();
        int skip = getRowSkip();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int b = source[sourceIndex++] & 0xFF;
                int g = source[sourceIndex++] & 0xFF;
                int r = source[sourceIndex++] & 0xFF;
                int a = source[sourceIndex++] & 0xFF;
                if (byteCMYK) {
                    data.setElem(targetIndex++, a);
                    data.setElem(targetIndex++, b);
                    data.setElem(targetIndex++, g);
                    data.setElem(targetIndex++, r);
                } else {
                    // Alpha goes in the top byte, then r, g and b. For example, the bytes 10, 20,
                    // 30, 40 give 0x281E140A.
                    data.setElem(targetIndex++, (a << 24) | (r << 16) | (g << 8) | b);
                }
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

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int b = source[sourceIndex++] & 0xFF;
                int g = source[sourceIndex++] & 0xFF;
                int r = source[sourceIndex++] & 0xFF;
                int a = source[sourceIndex++] & 0xFF;
                // The alpha byte has already been read, so the source index stays in step even
                // when the value is replaced.
                if (getColorModelId() == 0x22009) {
                    a = 255;
                }
                data.setRGB(left + x, top + y, (a << 24) | (r << 16) | (g << 8) | b);
            }
            sourceIndex += scanlinePadding;
        }
    }
}
