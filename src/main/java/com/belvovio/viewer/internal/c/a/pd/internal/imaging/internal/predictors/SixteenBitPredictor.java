/*
 * Undoes horizontal differencing on 16-bit samples. Each sample is added, modulo 65536, to the
 * same sample of the previous pixel and written back in place. byteOrder 0x4949 selects
 * little-endian byte order; any other value selects big-endian. carry keeps the last reconstructed
 * pixel between calls. onRowStart clears it at each row start, and processSource advances it over
 * clipped-away pixels so decoding to their right stays correct.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

import java.util.Arrays;

/**
 * Implementation of the horizontal differencing predictor (16bits depth version).
 */
public class SixteenBitPredictor extends PredictorRasterStream {
    private final int rowBytes;
    private final int samplesPerRow;
    /**
     * Last reconstructed pixel, one unsigned 16-bit value per sample.
     */
    private final int[] carry;
    private final boolean littleEndian;

    public SixteenBitPredictor(int bitsPerPixel, int width, int height, Rectangle2 clipRegion, int byteOrder) {
        super(bitsPerPixel, width, height, clipRegion.Clone());
        rowBytes = bitsPerPixel / 8;
        littleEndian = byteOrder == 0x4949; //TiffByteOrders.IntelLittleEndian;
        // Samples per pixel, each taking two bytes.
        samplesPerRow = rowBytes / 2;
        carry = new int[samplesPerRow];
    }

    @Override
    protected void applyPredictor(int[] offsetHolder, ByteCollection rawData, int offset, int bitOffset, int width) {
        int[] buf = new int[samplesPerRow];
        // Works on a copy, and carry is replaced only after the whole run.
        System.arraycopy(carry, 0, buf, 0, samplesPerRow);
        if (littleEndian) {
            for (int c = 0; c < width; c++) {
                for (int i = 0; i < samplesPerRow; i++) {
                    // The short cast sign-extends values from 0x8000 up, but the mask after the
                    // sum gives the same result: carry 5 plus stored 0xFFFF gives (5 - 1) & 0xFFFF
                    // = 4.
                    short tmp = (short) (((rawData.getByte(offset + 2 * i + 1) & 0xFF) << 8) | (rawData.getByte(offset + 2 * i) & 0xFF));
                    // Carry 0xFFF0 plus 0x0020 wraps to 0x0010.
                    buf[i] = (buf[i] + tmp) & 0xFFFF;
                    rawData.setByte(offset + 2 * i + 1, (byte) (buf[i] >> 8));
                    rawData.setByte(offset + 2 * i, (byte) (buf[i] & 0xFF));
                }

                offset += rowBytes;
            }
        } else {
            for (int c = 0; c < width; c++) {
                for (int i = 0; i < samplesPerRow; i++) {
                    // Same sum with the high byte stored first.
                    short tmp = (short) (((rawData.getByte(offset + 2 * i) & 0xFF) << 8) | (rawData.getByte(offset + 2 * i + 1) & 0xFF));
                    buf[i] = (buf[i] + tmp) & 0xFFFF;
                    rawData.setByte(offset + 2 * i, (byte) (buf[i] >> 8));
                    rawData.setByte(offset + 2 * i + 1, (byte) (buf[i] & 0xFF));
                }

                offset += rowBytes;
            }
        }

        // One output pixel per decoded input pixel; carry keeps the last pixel for the next run in
        // this row.
        offsetHolder[0] += width;
        System.arraycopy(buf, 0, carry, 0, samplesPerRow);
    }

    @Override
    protected void onRowStart() {
        Arrays.fill(carry, 0);
    }

    @Override
    protected void processSource(ByteCollection rawData, int offset, int bitOffset, int width) {
        // Same accumulation as applyPredictor without writing back, so only carry changes.
        int[] buf = new int[samplesPerRow];
        System.arraycopy(carry, 0, buf, 0, samplesPerRow);

        if (littleEndian) {
            for (int c = 0; c < width; c++) {
                for (int i = 0; i < samplesPerRow; i++) {
                    short tmp = (short) (((rawData.getByte(offset + 2 * i + 1) & 0xFF) << 8) | (rawData.getByte(offset + 2 * i) & 0xFF));
                    buf[i] = (buf[i] + tmp) & 0xFFFF;
                }

                offset += rowBytes;
            }
        } else {
            for (int c = 0; c < width; c++) {
                for (int i = 0; i < samplesPerRow; i++) {
                    short tmp = (short) (((rawData.getByte(offset + 2 * i) & 0xFF) << 8) | (rawData.getByte(offset + 2 * i + 1) & 0xFF));
                    buf[i] = (buf[i] + tmp) & 0xFFFF;
                }

                offset += rowBytes;
            }
        }

        System.arraycopy(buf, 0, carry, 0, samplesPerRow);
    }
}
