/*
 * Expands block-packed YCbCr data without extra channels into three-byte interleaved pixels. Each
 * block holds h*v luma samples followed by one Cb byte and one Cr byte. Each pixel takes its own
 * luma and copies the block's shared chroma pair. It reads the layout ChromaSubsampler writes, and
 * createSizedTransform chooses it when no extra channels are present.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

class ChromaInterleaver extends ChromaSubsampling implements SizedTransform
{
    public ChromaInterleaver(TiffOptions2 options, int width, int height)
    {
        super(options, width, height);
    }

    public final byte[] transform(byte[] data)
    {
        int channels = 3;
        int offset = horizontalSubsampling * verticalSubsampling;
        // Checked against the packed size; for example, a 4x2 image at 2x2 gives 2 * 1 * 6 = 12
        // bytes.
        long expectedLength = (long) blockColumns * blockRows * getBlockSize();

        if (data == null)
        {
            throw new ArgumentNullException2("data");
        }

        if (data.length < expectedLength)
        {
            throw new JpegCodeException(StringUtils.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, expectedLength}));
        }
        byte[] output = new byte[channels * width * height];
        int dataBlockIndex = 0;
        int crIndex = offset + 1;

        for (int blockRow = 0; blockRow < blockRows; blockRow++)
        {
            for (int blockCol = 0; blockCol < blockColumns; blockCol++)
            {
                // Cb and Cr follow the block's h*v luma samples.
                byte cb = data[dataBlockIndex + offset];
                byte cr = data[dataBlockIndex + crIndex];

                for (int blockY = 0; blockY < verticalSubsampling; blockY++)
                {
                    for (int blockX = 0; blockX < horizontalSubsampling; blockX++)
                    {
                        int x = blockCol * horizontalSubsampling + blockX;
                        int y = blockRow * verticalSubsampling + blockY;

                        int index = channels * (x + y * width);
                        // dataBlockIndex advances once per pixel, so after the block's loops it
                        // points at Cb.
                        output[index++] = data[dataBlockIndex++];
                        output[index++] = cb;
                        output[index] = cr;
                    }
                }

                // Step over Cb and Cr to the next block's first luma sample.
                dataBlockIndex += 2;
            }
        }

        return output;
    }

    public final int getBlockSize()
    {
        // Example: 2x1 subsampling gives 2 + 2 = 4 bytes per block.
        return horizontalSubsampling * verticalSubsampling + 2;
    }

    public final long getTotalSize()
    {
        return blockColumns * blockRows * getBlockSize();
    }
}
