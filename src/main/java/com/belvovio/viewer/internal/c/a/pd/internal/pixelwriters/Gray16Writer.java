/*
 * Writes two bytes per pixel with the low byte first. For ARGB input the gray value comes from a
 * subclass's toGray; on the direct path it is taken from each data buffer element. Rows follow the
 * same colorModelId by width walk, with alignedScanlineBytes skipped after each row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

import java.awt.image.DataBuffer;

/**
 * @deprecated
 */
@Deprecated
public abstract class Gray16Writer extends PixelWriterBase {
    protected Gray16Writer(BitmapImage2 sourceImage, BitmapLayout format) {
        super(sourceImage, format);
    }

    /**
     * Only the low 16 bits of the returned value are stored, because the short cast discards the
     * higher bits.
     */
    protected abstract int toGray(int sourcePixel);

    @Override
    protected void packPixels(int[] sourcePixels, byte[] targetPixels) {
        int index = 0;
        for (int y = 0; y < colorModelId; y++) {
            for (int x = 0; x < width; x++) {
                short gray = (short) toGray(sourcePixels[y * width + x]);
                // The value is stored little-endian: gray 0x1234 is written as 0x34 then 0x12.
                targetPixels[index++] = (byte) ((gray >> 0) & 0xff);
                targetPixels[index++] = (byte) ((gray >> 8) & 0xff);
            }
            index += alignedScanlineBytes;
        }
    }

    @Override
    protected void readRaster(byte[] packedPixels) {
        DataBuffer dataBuffer = getDataBuffer7();
        int pointer = getPixelOffset();
        int skip = getRowSkip();

        int index = 0;
        for (int y = 0; y < colorModelId; y++) {
            for (int x = 0; x < width; x++) {
                // Each pixel takes one buffer element, truncated to 16 bits before it is split.
                short gray = (short) dataBuffer.getElem(pointer++);
                packedPixels[index++] = (byte) ((gray >> 0) & 0xff);
                packedPixels[index++] = (byte) ((gray >> 8) & 0xff);
            }
            pointer += skip;
            index += alignedScanlineBytes;
        }
    }
}
