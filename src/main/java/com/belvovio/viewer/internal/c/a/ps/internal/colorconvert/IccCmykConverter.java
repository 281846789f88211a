/*
 * Converts inverted four-channel CMYK pixels, read from either an interleaved buffer or four
 * separate planes, into three output bytes per pixel through an action built by createAction. Both
 * paths invert each component, treat the first three as YCbCr-style values to derive intermediate
 * r, g and b, invert and clamp those into 0..1, and pass them with K scaled to 0..1 to the action.
 * The action's three results are scaled back by 255 and written in given or reversed order, as the
 * pixel format read from pixelInfo decides. clamp is the shared helper that bounds each
 * intermediate channel.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action2;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Icc Cmyk converter.
 */
public class IccCmykConverter extends MaskSpec {

    /**
     * Performs specific color conversion on a portion of the image line of the
     * bitmap.
     *
     * @param inputData         Input image data.
     * @param inputIndex        Offset of the buffer for input image.
     * @param inputX            The X-coordinate of the line in the input image.
     * @param width             The line width in pixels.
     * @param height            The number of the processing lines in the input
     *                          buffer.
     * @param outputData        Output image data.
     * @param outputIndex       Offset of the buffer for output image.
     * @param outputStride      Output stride.
     */
    @SuppressWarnings({"UnnecessaryLocalVariable", "SuspiciousNameCombination"})
    @Override
    protected void convertLine(byte[] inputData, int inputIndex, int inputX, int width, int height,
                               byte[] outputData, int outputIndex, int outputStride) {
        // Read once per call, so every pixel of the call is written in the same order.
        boolean flipColors = pixelInfo.getPixelFormat() == 1;

        double[] inputDouble = new double[4];
        double[] outputDouble = new double[3];
        int srcLineIndex = inputIndex;
        int outputLineIndex = outputIndex;
        // One action serves every pixel of the call and writes into outputDouble, so both arrays
        // above are overwritten for each pixel and must not be kept between pixels.
        Action2 action = createAction();
        for (int y = 0; y < height; ++y) {
            int currentSrcIndex = srcLineIndex;
            int currentOutputIndex = outputLineIndex;

            for (int x = 0; x < width; ++x) {
                // Invert the input components
                byte c = (byte) (255 - (inputData[currentSrcIndex++] & 0xFF));
                byte m = (byte) (255 - (inputData[currentSrcIndex++] & 0xFF));
                byte yy = (byte) (255 - (inputData[currentSrcIndex++] & 0xFF));
                byte k = (byte) (255 - (inputData[currentSrcIndex++] & 0xFF));

                // The inverted C acts as luma, inverted Y as the red difference and inverted M as
                // the blue difference around 128. Example: source C=M=Y=127 invert to 128, the
                // chroma terms cancel, and r and g come out 128 while b is about 127.97.
                double r = (c & 0xff) + 1.40200 * (yy & 0xff) - 179.45600;
                double g = (c & 0xff) - 0.34414 * (m & 0xff) - 0.71414 * (yy & 0xff) + 135.45984;
                double b = (c & 0xff) + 1.7718 * (m & 0xff) - 226.81600;


                // Inverting again turns the example into 127, 127 and about 127.03, which is about
                // 0.498 after dividing by 255. Source bytes of 255 invert to 0 and give r = 255 -
                // (-179.456) = 434.456, which the clamp below cuts to 255.
                r = 255 - r;
                g = 255 - g;
                b = 255 - b;

                inputDouble[0] = clamp(r, 0, 255) / 255.0;
                inputDouble[1] = clamp(g, 0, 255) / 255.0;
                inputDouble[2] = clamp(b, 0, 255) / 255.0;
                // K needs no clamp because a byte masked with 0xff divided by 255.0 is always
                // within 0..1.
                inputDouble[3] = (k & 0xff) / 255.0;

                action.execute(inputDouble, outputDouble);

                if (flipColors) {
                    // Pixel format 1 takes the components in reverse order.
                    outputData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[2] * 255);
                    outputData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[1] * 255);
                    outputData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[0] * 255);
                } else {
                    outputData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[0] * 255);
                    outputData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[1] * 255);
                    outputData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[2] * 255);
                }
            }
            // Source rows are lineSize bytes apart with four bytes per pixel, while output rows
            // advance by outputStride regardless of width.
            srcLineIndex += lineSize;
            outputLineIndex += outputStride;
        }
    }

    @Override
    protected void convertPlanarLine(Rectangle2 bounds, byte[][] dataCopy, int dataIndex, int padWidth, int width, int stride, byte[] outData, int offset, int outStride, int tileWidth) {
        boolean flipColors = pixelInfo.getPixelFormat() == 1;

        // The planes are addressed as tiles tileWidth bytes wide, starting at row bounds.getTop(),
        // and each pixel sits at column j within its row.
        int currentIndex = dataIndex + bounds.getTop() * tileWidth;

        // Output is written contiguously from offset at three bytes per pixel with no row stride,
        // so each row takes 3 * (right - left) bytes directly after the previous one.
        int currentOutputIndex = offset;
        double[] inputDouble = new double[4];
        double[] outputDouble = new double[3];

        int right = bounds.getRight();
        int left = bounds.getLeft();

        Action2 action = createAction();
        // stride is used as the row count, and only columns from left up to but excluding right
        // are read.
        for (int i = 0; i < stride; i++) {
            for (int j = left; j < right; j++) {
                int index = currentIndex + j;
                byte c = dataCopy[0][index];
                byte m = dataCopy[1][index];
                byte y = dataCopy[2][index];
                byte k = dataCopy[3][index];

                // Invert the input components
                c = (byte) (255 - (c & 0xFF));
                m = (byte) (255 - (m & 0xFF));
                y = (byte) (255 - (y & 0xFF));
                k = (byte) (255 - (k & 0xFF));

                double r = (c & 0xff) + 1.40200 * (y & 0xff) - 179.45600;
                double g = (c & 0xff) - 0.34414 * (m & 0xff) - 0.71414 * (y & 0xff) + 135.45984;
                double b = (c & 0xff) + 1.7718 * (m & 0xff) - 226.81600;

                r = 255 - r;
                g = 255 - g;
                b = 255 - b;

                inputDouble[0] = clamp(r, 0, 255) / 255.0;
                inputDouble[1] = clamp(g, 0, 255) / 255.0;
                inputDouble[2] = clamp(b, 0, 255) / 255.0;
                inputDouble[3] = (k & 0xff) / 255.0;

                action.execute(inputDouble, outputDouble);

                if (flipColors) {
                    // Pixel format 1 takes the components in reverse order.
                    outData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[2] * 255);
                    outData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[1] * 255);
                    outData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[0] * 255);
                } else {
                    outData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[0] * 255);
                    outData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[1] * 255);
                    outData[currentOutputIndex++] = TypeHelper.toByte(outputDouble[2] * 255);
                }
            }
            currentIndex += tileWidth;
        }
    }

    /**
     * Values below min return min, and otherwise Math.min caps them at max, so 300 becomes 255 and
     * -5 becomes 0.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        } else {
            return Math.min(value, max);
        }
    }
}
