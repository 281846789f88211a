/*
 * Turns four-channel 8-bit pixels into three output bytes each. Every sample v first becomes the
 * fraction (255 - v) / 255. The four fractions go through the inherited convertColors, and each of
 * the three results is scaled by 255 and narrowed with TypeUtil.toByte. convertLine reads
 * interleaved pixels whose stride is the input model's channel count, while convertPlanarRows
 * reads one plane per channel at the same index. Both write the three results in reverse order
 * when the output model's color space type is 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CmykInvertConverter extends CachedColorConverter
{
    @Override
    protected void convertLine(byte[] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize)
    {
        double[] input = new double[4];
        double[] output = new double[3];
        // Strides come from the models, so an input with extra channels still advances by whole
        // pixels even though only four bytes are read, and an output stride above three leaves the
        // extra bytes untouched.
        int numInComponents = inputColorModel.getChannelCount();
        int numOutComponents = outputColorModel.getChannelCount();
        int k = dataOffset;
        int p = outputDataOffset;
        // The output order is decided once per call, not per pixel.
        boolean isOutNativeRgb = outputColorModel.getColorSpaceType() == 1;
        for (int i = 0; i < height; i++)
        {
            int j = k;
            int q = p;
            for (int x = 0; x < width; x++)
            {
                // Example: a sample of 0 becomes 1.0, 255 becomes 0.0, and 51 becomes 204 / 255 =
                // 0.8.
                input[0] = (255 - (data[j] & 255)) / 255.0;
                input[1] = (255 - (data[j + 1] & 255)) / 255.0;
                input[2] = (255 - (data[j + 2] & 255)) / 255.0;
                input[3] = (255 - (data[j + 3] & 255)) / 255.0;
                convertColors(input, output);
                if (isOutNativeRgb)
                {
                    outputData[q] = TypeUtil.toByte(output[2] * 255.0, 14);
                    outputData[q + 1] = TypeUtil.toByte(output[1] * 255.0, 14);
                    outputData[q + 2] = TypeUtil.toByte(output[0] * 255.0, 14);
                }
                else
                {
                    outputData[q] = TypeUtil.toByte(output[0] * 255.0, 14);
                    outputData[q + 1] = TypeUtil.toByte(output[1] * 255.0, 14);
                    outputData[q + 2] = TypeUtil.toByte(output[2] * 255.0, 14);
                }

                j += numInComponents;
                q += numOutComponents;
            }

            k += srcLineSize;
            p += destinationLineSize;
        }
    }

    @Override
    protected void convertPlanarRows(IntRect bounds, byte[][] data, int dataOffset, int firstBit, int width, int height, byte[] outputData, int outputDataOffset, int destinationLineSize, int rowPitch)
    {
        // The planar path fixes four input and three output channels instead of asking the models,
        // and q advances exactly three bytes per pixel.
        int numInComponents = 4;
        int numOutComponents = 3;
        double[] input = new double[numInComponents];
        double[] output = new double[numOutComponents];
        int k = dataOffset;
        int p = outputDataOffset;
        boolean isOutNativeRgb = outputColorModel.getColorSpaceType() == 1;
        for (int i = 0; i < height; i++)
        {
            int q = p;
            // Columns come from the clipped bounds passed in, so the plane index x is the row
            // start k plus the absolute column j, and k advances by rowPitch per row.
            for (int j = bounds.getLeft(); j < bounds.getRight(); j++)
            {
                int x = k + j;
                input[0] = (255 - (data[0][x] & 255)) / 255.0;
                input[1] = (255 - (data[1][x] & 255)) / 255.0;
                input[2] = (255 - (data[2][x] & 255)) / 255.0;
                input[3] = (255 - (data[3][x] & 255)) / 255.0;
                convertColors(input, output);
                if (isOutNativeRgb)
                {
                    outputData[q++] = TypeUtil.toByte(output[2] * 255.0, 14);
                    outputData[q++] = TypeUtil.toByte(output[1] * 255.0, 14);
                    outputData[q++] = TypeUtil.toByte(output[0] * 255.0, 14);
                }
                else
                {
                    outputData[q++] = TypeUtil.toByte(output[0] * 255.0, 14);
                    outputData[q++] = TypeUtil.toByte(output[1] * 255.0, 14);
                    outputData[q++] = TypeUtil.toByte(output[2] * 255.0, 14);
                }
            }

            k += rowPitch;
            p += destinationLineSize;
        }
    }
}
