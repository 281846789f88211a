/*
 * Decodes pixels stored as two-byte little-endian samples, one sample per pixel.
 * BaseImageDecoder.decode calls writeRaster to store each 16-bit value directly in the data
 * buffer, or writeImage to pass it through the subclass's convertSample and write the resulting
 * ARGB int with setRGB. Both methods walk the raw bytes one row at a time and skip scanlinePadding
 * bytes at the end of each row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

@Deprecated
abstract class Abstract16BitDecoder extends BaseImageDecoder {

    protected Abstract16BitDecoder(BitmapImage2 dest, BitmapLayout layout, BitmapData2 srcInfo) {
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
                int low = source[sourceIndex++] & 0xFF;
                int high = source[sourceIndex++] & 0xFF;
                // The low byte comes first, so the bytes 0x34, 0x12 combine to 0x1234.
                int gray = (high << 8) | low;
                data.setElem(targetIndex++, gray);
            }
            sourceIndex += scanlinePadding;
            // After each row, getRowSkip elements are added so that the next row starts at its own
            // offset in the buffer, not directly after the last element written.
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
                int low = source[sourceIndex++] & 0xFF;
                int high = source[sourceIndex++] & 0xFF;
                int gray = (high << 8) | low;
                data.setRGB(left + i, top + j, convertSample(gray));
            }
            sourceIndex += scanlinePadding;
        }
    }

    /**
     * Turns one 16-bit sample (0 to 65535) into the packed ARGB int that writeImage passes to
     * setRGB.
     */
    protected abstract int convertSample(int sample);

}
