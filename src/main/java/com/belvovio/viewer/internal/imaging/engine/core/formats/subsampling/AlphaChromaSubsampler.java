/*
 * Packs interleaved pixels of 3 + extraChannels bytes into the block layout that
 * AlphaChromaInterleaver reads back. For each block it first averages the second and third bytes
 * of its pixels into one Cb byte and one Cr byte. It then copies each pixel's first byte into the
 * luma run and its extra bytes into the per-channel planes. Finally it writes Cb and Cr between
 * the luma run and the planes. Blocks are emitted row by row, left to right.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

class AlphaChromaSubsampler extends ChromaSubsampling implements ChannelTransform
{
    public AlphaChromaSubsampler(TiffOptions2 options, int width, int height)
    {
        super(options, width, height);
    }

    @Override
    public final byte[] transform(byte[] data)
    {
        int inputPixelSize = 3 + extraChannels;
        // The input is full resolution and interleaved, so it is checked against pixel count times
        // bytes per pixel.
        int expectedLength = this.width * this.height * inputPixelSize;
        int offset = horizontalSubsampling * verticalSubsampling;
        if (data == null)
        {
            throw new ArgumentNullException2("data");
        }

        if (data.length < expectedLength)
        {
            throw new JpegCodeException(StringUtils.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, expectedLength}));
        }

        byte[] output = new byte[getBlockSize() * blockColumns * blockRows];
        int outputIndex = 0;

        for (int blockRow = 0; blockRow < blockRows; blockRow++)
        {
            for (int blockCol = 0; blockCol < blockColumns; blockCol++)
            {
                short sumBlue = 0, sumGreen = 0, count = 0;
                for (int blockY = 0; blockY < verticalSubsampling; blockY++)
                {
                    for (int blockX = 0; blockX < horizontalSubsampling; blockX++)
                    {
                        int x = blockCol * horizontalSubsampling + blockX;
                        int y = blockRow * verticalSubsampling + blockY;
                        // The constructor's divisibility checks keep every block inside the image,
                        // so count ends as h * v.
                        if (y < height && x < width)
                        {
                            count++;
                            int index = inputPixelSize * (x + y * this.width);
                            sumBlue += data[index + 1] & 0xFF;
                            sumGreen += data[index + 2] & 0xFF;
                        }
                    }
                }

                // Integer division truncates: Cb inputs 100, 101, 102, 103 sum to 406 and give
                // 101.
                byte cb = (byte) (sumBlue / count);
                byte cr = (byte) (sumGreen / count);

                // block layout: luma samples, cb, cr, then one plane per extra channel
                for (int blockY = 0; blockY < verticalSubsampling; blockY++)
                {
                    for (int blockX = 0; blockX < horizontalSubsampling; blockX++)
                    {
                        int x = blockCol * horizontalSubsampling + blockX;
                        int y = blockRow * verticalSubsampling + blockY;
                        int index = inputPixelSize * (x + y * this.width);
                        output[outputIndex] = data[index];
                        for (int i = 0; i < extraChannels; i++)
                        {
                            // The extra planes follow the luma run and the two chroma bytes, so
                            // they are written at fixed offsets while outputIndex walks only the
                            // luma run.
                            output[outputIndex + (i + 1) * offset + 2] = data[index + 3 + i];
                        }

                        outputIndex++;
                    }
                }

                // outputIndex now sits just past the luma run, which is where the chroma pair
                // belongs.
                output[outputIndex++] = cb;
                output[outputIndex++] = cr;
                // Skip the extra planes, already filled above, to reach the next block.
                outputIndex += extraChannels * offset;
            }
        }

        return output;
    }

    public final int getBlockSize()
    {
        // Must equal AlphaChromaInterleaver.getBlockSize so the packed buffer can be read back.
        return horizontalSubsampling * verticalSubsampling * (1 + extraChannels) + 2;
    }
}
