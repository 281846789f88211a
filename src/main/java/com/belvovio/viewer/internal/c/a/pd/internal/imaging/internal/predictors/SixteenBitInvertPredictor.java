/*
 * Inverts each 16-bit sample of a pixel in place. The two bytes are read and written in
 * little-endian order when byteOrder is 0x4949 and in big-endian order otherwise. No value depends
 * on another pixel, so there is no carry, no row-start reset and no handling of clipped pixels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Inverts 16-bit samples (each value becomes 0xFFFF minus the value).
 */
public class SixteenBitInvertPredictor extends PredictorRasterStream {
    private final int rowBytes;
    private final int samplesPerRow;
    private final boolean littleEndian;

    public SixteenBitInvertPredictor(int bitsPerPixel, int width, int height, Rectangle2 clipRegion, int byteOrder) {
        super(bitsPerPixel, width, height, clipRegion.Clone());
        // Bytes per pixel; each pixel holds rowBytes / 2 samples.
        this.rowBytes = bitsPerPixel / 8;
        littleEndian = byteOrder == 0x4949; //TiffByteOrders.IntelLittleEndian
        samplesPerRow = rowBytes / 2;
    }

    @Override
    protected void applyPredictor(int[] offsetHolder, ByteCollection rawData, int offset, int bitOffset, int width) {
        if (littleEndian) {
            for (int c = 0; c < width; c++) {
                for (int i = 0; i < samplesPerRow; i++) {
                    int u = ((rawData.getByte(offset + 2 * i + 1) & 0xFF) << 8) | (rawData.getByte(offset + 2 * i) & 0xFF);
                    // 0x1234 becomes 0xEDCB, so little-endian bytes 34 12 become CB ED.
                    u = 0xFFFF - ((u & 0xFFFF) & 0xFFFF) & 0xFFFF;
                    rawData.setByte(offset + 2 * i + 1, (byte) (((u & 0xFFFF) >> 8) & 0xFF));
                    rawData.setByte(offset + 2 * i, (byte) ((u & 0xFFFF) & 0xFF));
                }
                offset += rowBytes;
            }
        } else {
            for (int c = 0; c < width; c++) {
                for (int i = 0; i < samplesPerRow; i++) {
                    // Same inversion with the high byte stored first.
                    int u = ((rawData.getByte(offset + 2 * i) & 0xFF) << 8) | (rawData.getByte(offset + 2 * i + 1) & 0xFF);
                    u = 0xFFFF - ((u & 0xFFFF) & 0xFFFF) & 0xFFFF;
                    rawData.setByte(offset + 2 * i, (byte) (((u & 0xFFFF) >> 8) & 0xFF));
                    rawData.setByte(offset + 2 * i + 1, (byte) ((u & 0xFFFF) & 0xFF));
                }
                offset += rowBytes;
            }
        }

        // One output pixel per decoded input pixel.
        offsetHolder[0] += width;
    }
}
