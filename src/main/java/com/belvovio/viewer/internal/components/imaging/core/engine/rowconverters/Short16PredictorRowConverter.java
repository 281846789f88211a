/*
 * Undoes a horizontal difference predictor on 16-bit samples in place. Each pixel holds pixelBits
 * / 8 bytes split into len16 samples, each with its own running sum modulo 65536, carried across
 * calls in previousPixel until resetPreviousPixel zeroes it. The byte order fixed in the
 * constructor decides how every sample is read and written back. accumulatePixels runs the same
 * sums without changing the source.
 */
package com.belvovio.viewer.internal.components.imaging.core.engine.rowconverters;

import com.belvovio.viewer.internal.components.imaging.core.Rectangle;
import com.belvovio.viewer.internal.components.imaging.core.engine.rawdata.RawDataAccessor;

import java.util.Arrays;

/**
 Converter applying two bytes difference predictor (16bpp).
 */
public class Short16PredictorRowConverter extends PixelRowConverter {
    // storing the value of previous pixel
    private final int len;
    private final int len16;
    private final int[] previousPixel;
    private final boolean littleEndian;

    public Short16PredictorRowConverter(int pixelBits, int width, int height, Rectangle roi, int fileByteOrder) {
        super(pixelBits, width, height, roi.deepClone());
        this.len = pixelBits / 8;

        // little endian = 18761
        this.littleEndian = (fileByteOrder == 18761);

        // Samples per pixel: for 48-bit pixels len is 6 and len16 is 3.
        this.len16 = this.len / 2;
        this.previousPixel = new int[this.len16];
    }

    @Override
    protected void convertPixels(int[] dstOffset, RawDataAccessor src, int lineIndex, int pixelIndex, int pixelCount) {
        int[] result = new int[this.len16];
        System.arraycopy(this.previousPixel, 0, result, 0, this.len16);

        if (this.littleEndian) {
            for (int c = 0; c < pixelCount; c++) {
                for (int i = 0; i < this.len16; i++) {
                    // Little-endian order puts the low byte first, so the high byte comes from
                    // offset + 1.
                    short value = (short) ((src.getByte(lineIndex + (i * 2) + 1) & 0xFF) << 8 | (src.getByte(lineIndex + (i * 2)) & 0xFF));
                    // The delta is a signed short but the mask wraps the sum correctly: bytes 0xFF
                    // 0xFF read as -1, so a previous 5 becomes 4, and 0xFFF0 plus 0x0020 becomes
                    // 0x0010.
                    result[i] = (result[i] + value) & 0xFFFF;
                    // Written back in the same byte order it was read, so the row stays in file
                    // order.
                    src.setByte(lineIndex + (i * 2) + 1, (byte) (result[i] >> 8));
                    src.setByte(lineIndex + (i * 2), (byte) (result[i] & 0xFF));
                }

                lineIndex += this.len;
            }
        }
        else {
            for (int c = 0; c < pixelCount; c++) {
                for (int i = 0; i < this.len16; i++) {
                    // Big-endian order puts the high byte first.
                    short value = (short) ((src.getByte(lineIndex + (i * 2)) & 0xFF) << 8 | (src.getByte(lineIndex + (i * 2) + 1) & 0xFF));
                    result[i] = (result[i] + value) & 0xFFFF;
                    src.setByte(lineIndex + (i * 2), (byte) (result[i] >> 8));
                    src.setByte(lineIndex + (i * 2) + 1, (byte) (result[i] & 0xFF));
                }

                lineIndex += this.len;
            }
        }


        // Advances by pixels, not bytes.
        dstOffset[0] += pixelCount;

        // set previous pixel
        System.arraycopy(result, 0, this.previousPixel, 0, this.len16);
    }

    @Override
    protected void resetPreviousPixel() {
        Arrays.fill(this.previousPixel, 0);
    }

    @Override
    protected void accumulatePixels(RawDataAccessor src, int lineIndex, int pixelIndex, int pixelCount) {
        int[] result = new int[this.len16];
        System.arraycopy(this.previousPixel, 0, result, 0, this.len16);

        if (this.littleEndian) {
            for (int c = 0; c < pixelCount; c++) {
                for (int i = 0; i < this.len16; i++) {
                    short value = (short) ((src.getByte(lineIndex + (i * 2) + 1) & 0xFF) << 8 | (src.getByte(lineIndex + (i * 2)) & 0xFF));
                    // Only the carried sums change here; the source bytes keep their difference
                    // values.
                    result[i] = (result[i] + value) & 0xFFFF;
                }

                lineIndex += this.len;
            }
        }
        else {
            for (int c = 0; c < pixelCount; c++) {
                for (int i = 0; i < this.len16; i++) {
                    short value = (short) ((src.getByte(lineIndex + (i * 2)) & 0xFF) << 8 | (src.getByte(lineIndex + (i * 2) + 1) & 0xFF));
                    result[i] = (result[i] + value) & 0xFFFF;
                }

                lineIndex += this.len;
            }
        }

        // set previous pixel
        System.arraycopy(result, 0, this.previousPixel, 0, this.len16);
    }
}
