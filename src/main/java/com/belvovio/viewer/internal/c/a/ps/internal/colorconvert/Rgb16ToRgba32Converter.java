/*
 * Decodes little-endian 16-bit pixels into four bytes each, with the bit layout chosen by
 * ModeSwitchConverter: convertPlainRows reads 5-5-5 fields and convertAlternateRows reads 5-6-5
 * fields. Both paths then turn the channels into C, M, Y and K factors and multiply them back.
 * Algebraically this yields red, green, blue and the largest channel, with black and white written
 * directly.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;

/**
 * Converts RGB16 pixels into RGBA32 using a CMYK-style output representation.
 */
class Rgb16ToRgba32Converter extends ModeSwitchConverter {

    @Override
    protected void convertPlainRows(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] targetBytes, int targetBytesOffset, int t_stride) {
        int linesCopied = 0;
        while (linesCopied < height) {
            int sourceOffsetLocal = sourceBytesOffset + lineSize * linesCopied;
            int destinationOffset = linesCopied * t_stride + targetBytesOffset;
            int samplesToSave = 0;
            int sourceBytesCountLeft = 0;
            while (sourceBytesCountLeft < width) {
                int rgb565 = ((int) (sourceBytes[sourceOffsetLocal + samplesToSave] & 255) | ((int) (sourceBytes[sourceOffsetLocal + samplesToSave + 1] & 255) << 8));
                // Masks 31744, 992 and 31 select bits 10-14, 5-9 and 0-4. The 8.2258 factor maps a
                // 5-bit field onto 0-255, for example 31 * 8.2258 + 0.5 = 255.5 and 16 * 8.2258 +
                // 0.5 = 132.1.
                byte red = TypeHelper.toByte(8.225806451612904 * ((rgb565 & 31744) >> 10) + 0.5);
                byte green = TypeHelper.toByte(8.225806451612904 * ((rgb565 & 992) >> 5) + 0.5);
                byte blue = TypeHelper.toByte(8.225806451612904 * (rgb565 & 31) + 0.5);
                // All channels at zero make k = 1, and the lines below would then divide by 1 - k
                // = 0, so black is written as four zero bytes directly.
                if ((blue & 0xFF) == 0 && (green & 0xFF) == 0 && (red & 0xFF) == 0) {
                    targetBytes[destinationOffset++] = (byte) 0;
                    targetBytes[destinationOffset++] = (byte) 0;
                    targetBytes[destinationOffset++] = (byte) 0;
                    targetBytes[destinationOffset++] = (byte) 0;
                } else if ((blue & 0xFF) == 255 && (green & 0xFF) == 255 && (red & 0xFF) == 255) {
                    targetBytes[destinationOffset++] = (byte) 255;
                    targetBytes[destinationOffset++] = (byte) 255;
                    targetBytes[destinationOffset++] = (byte) 255;
                    targetBytes[destinationOffset++] = (byte) 255;
                } else {
                    double blueFactor = 1.0 - (blue & 0xFF) / 255.0;
                    double greenFactor = 1.0 - (green & 0xFF) / 255.0;
                    double redFactor = 1.0 - (red & 0xFF) / 255.0;
                    // k is the smallest inverted channel, which is 1 minus the largest channel
                    // over 255. The min with 1.0 never lowers it, because each factor lies between
                    // 0 and 1.
                    double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, redFactor), greenFactor), blueFactor);
                    double c = (redFactor - k) / (1.0 - k);
                    double m = (greenFactor - k) / (1.0 - k);
                    double y = (blueFactor - k) / (1.0 - k);
                    // Because (1 - c) * (1 - k) = 1 - redFactor, this gives back the red value up
                    // to floating-point error, clamped to 0-255. The next two bytes give green and
                    // blue the same way.
                    targetBytes[destinationOffset++] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - c) * (1.0 - k))));
                    targetBytes[destinationOffset++] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - m) * (1.0 - k))));
                    targetBytes[destinationOffset++] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - y) * (1.0 - k))));
                    // 255 * (1 - k) equals the largest of the three channels, for example 255 for
                    // red 255, green 132 and blue 0.
                    targetBytes[destinationOffset++] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - k))));
                }
                samplesToSave += 2;
                sourceBytesCountLeft++;
            }
            linesCopied++;
        }
    }

    @Override
    protected void convertAlternateRows(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] targetBytes, int targetBytesOffset, int t_stride) {
        int linesCopied = 0;
        while (linesCopied < height) {
            int sourceOffsetLocal = sourceBytesOffset + lineSize * linesCopied;
            int destinationOffset = linesCopied * t_stride + targetBytesOffset;
            int samplesToSave = 0;
            int sourceBytesCountLeft = 0;
            while (sourceBytesCountLeft < width) {
                int rgb565 = ((int) (sourceBytes[sourceOffsetLocal + samplesToSave] & 255) | ((int) (sourceBytes[sourceOffsetLocal + samplesToSave + 1] & 255) << 8));
                // Masks 63488, 2016 and 31 select bits 11-15, 5-10 and 0-4 of a 5-6-5 pixel. The
                // 6-bit green field uses its own factor, so 63 * 4.0476 + 0.5 = 255.5.
                byte red = TypeHelper.toByte(8.225806451612904 * ((rgb565 & 63488) >> 11) + 0.5);
                byte green = TypeHelper.toByte(4.0476190476190474 * ((rgb565 & 2016) >> 5) + 0.5);
                byte blue = TypeHelper.toByte(8.225806451612904 * (rgb565 & 31) + 0.5);
                // From here the steps match convertPlainRows: black and white are written
                // directly, and every other colour goes through the same CMYK round trip.
                if ((blue & 0xFF) == 0 && (green & 0xFF) == 0 && (red & 0xFF) == 0) {
                    targetBytes[destinationOffset++] = (byte) 0;
                    targetBytes[destinationOffset++] = (byte) 0;
                    targetBytes[destinationOffset++] = (byte) 0;
                    targetBytes[destinationOffset++] = (byte) 0;
                } else if ((blue & 0xFF) == 255 && (green & 0xFF) == 255 && (red & 0xFF) == 255) {
                    targetBytes[destinationOffset++] = (byte) 255;
                    targetBytes[destinationOffset++] = (byte) 255;
                    targetBytes[destinationOffset++] = (byte) 255;
                    targetBytes[destinationOffset++] = (byte) 255;
                } else {
                    double blueFactor = 1.0 - (blue & 0xFF) / 255.0;
                    double greenFactor = 1.0 - (green & 0xFF) / 255.0;
                    double redFactor = 1.0 - (red & 0xFF) / 255.0;
                    double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, redFactor), greenFactor), blueFactor);
                    double c = (redFactor - k) / (1.0 - k);
                    double m = (greenFactor - k) / (1.0 - k);
                    double y = (blueFactor - k) / (1.0 - k);
                    targetBytes[destinationOffset++] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - c) * (1.0 - k))));
                    targetBytes[destinationOffset++] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - m) * (1.0 - k))));
                    targetBytes[destinationOffset++] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - y) * (1.0 - k))));
                    targetBytes[destinationOffset++] = TypeHelper.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - k))));
                }
                samplesToSave += 2;
                sourceBytesCountLeft++;
            }
            linesCopied++;
        }
    }

}
