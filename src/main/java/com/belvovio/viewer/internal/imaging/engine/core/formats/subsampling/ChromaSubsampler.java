/*
 * Packs three-byte interleaved pixels into blocks of h*v luma bytes followed by one averaged Cb
 * byte and one averaged Cr byte, the layout ChromaInterleaver reads. Blocks are emitted row by
 * row, left to right, and within a block the luma bytes follow row-major pixel order.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

class ChromaSubsampler extends ChromaSubsampling implements ChannelTransform
{
    public ChromaSubsampler(TiffOptions2 options, int width, int height)
    {
        super(options, width, height);
    }

    public final byte[] transform(byte[] data)
    {
        int channels = 3;
        int expectedLength = width * height * channels;

        if (data == null)
        {
            throw new ArgumentNullException2("data");
        }

        if (data.length < expectedLength)
        {
            throw new JpegCodeException(StringUtils.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, expectedLength}));
        }

        // One packed block per h*v pixels, each block holding its lumas plus two chroma bytes.
        byte[] output = new byte[getBlockSize() * blockColumns * blockRows];
        int outputIndex = 0;

        for (int blockRow = 0; blockRow < blockRows; blockRow++)
        {
            for (int blockCol = 0; blockCol < blockColumns; blockCol++)
            {
                int sumBlue = 0, sumGreen = 0, count = 0;
                for (int yi = 0; yi < verticalSubsampling; yi++)
                {
                    int y = blockRow * verticalSubsampling + yi;
                    // Stops at the image edge; with the constructor's divisibility checks every
                    // block is full, so count is h * v.
                    if (y >= height)
                    {
                        break;
                    }

                    for (int xi = 0; xi < horizontalSubsampling; xi++)
                    {
                        int x = blockCol * horizontalSubsampling + xi;
                        if (x >= width)
                        {
                            break;
                        }

                        int dataIndex = channels * (x + y * width);
                        // Luma goes straight to output, and the next two bytes are summed for the
                        // block's chroma.
                        output[outputIndex++] = data[dataIndex++];
                        sumBlue += data[dataIndex++] & 0xFF;
                        sumGreen += data[dataIndex] & 0xFF;
                        count++;
                    }
                }

                // Truncating average; for example, a sum of 406 over 4 pixels gives 101.
                byte cb = (byte) (sumBlue / count);
                byte cr = (byte) (sumGreen / count);

                // The chroma pair closes the block, so the next block starts right after it.
                output[outputIndex++] = cb;
                output[outputIndex++] = cr;
            }
        }

        return output;
    }

    public final int getBlockSize()
    {
        return horizontalSubsampling * verticalSubsampling + 2;
    }
}
