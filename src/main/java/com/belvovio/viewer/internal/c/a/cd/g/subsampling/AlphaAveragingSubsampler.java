/*
 * Packs interleaved pixels that carry extra samples into subsampled blocks. Each source pixel has
 * three bytes plus extraSampleCount extra bytes. Each block keeps the first byte of every pixel,
 * one average of the second bytes and one of the third bytes, then every extra sample grouped by
 * channel. AlphaSubsampledCodec.expandSamples reads this layout back.
 */
package com.belvovio.viewer.internal.c.a.cd.g.subsampling;

import com.belvovio.viewer.internal.c.a.cd.b.b.j;
import com.belvovio.viewer.internal.exceptions2.d_2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.v;

class AlphaAveragingSubsampler extends ChromaSubsampling implements PixelConverter {

    public AlphaAveragingSubsampler(v options, int width, int height) {
        super(options, width, height);
    }


    @Override
    public byte[] convert(byte[] data) {
        int channelsPerPixel = 3 + extraSampleCount;
        int requiredSourceSize = width * height * channelsPerPixel;

        int alphaBlockSize = horizontalSubsampling * verticalSubsampling;

        if (data == null)
            throw new d_2("data");
        else if (data.length < requiredSourceSize)
            throw new j(F.a(
                    "Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, requiredSourceSize}));

        int targetIndex = 0;
        // Let A be the horizontal factor times the vertical factor. In each block, the first bytes
        // sit at 0 to A-1, the averages at A and A+1, and extra channel k from A*(k+1)+2 onward.
        // With 2 by 2 factors and one extra sample, a block is 10 bytes: 0-3, 4, 5 and 6-9.
        byte[] converted = new byte[getBlockSize() * blocksPerRow * blocksPerColumn];
        for (int blockY = 0; blockY < blocksPerColumn; blockY++) {
            for (int blockX = 0; blockX < blocksPerRow; blockX++) {
                short Cb = 0;
                short Cr = 0;
                short count = 0;
                for (int stepY = 0; stepY < verticalSubsampling; stepY++) {
                    for (int stepX = 0; stepX < horizontalSubsampling; stepX++) {
                        int pixelX = horizontalSubsampling * blockX + stepX;
                        int pixelY = verticalSubsampling * blockY + stepY;

                        // Pixels past the image edge are left out of the sums and the count.
                        if (pixelY >= height || pixelX >= width)
                            continue;

                        count++;
                        int index = channelsPerPixel * (pixelX + width * pixelY);
                        {
                            Cb += data[index + 1] & 0xff;
                            Cr += data[index + 2] & 0xff;
                        }
                    }
                }

                count = (count == 0) ? (short)1 : count;
                // Integer division truncates, so second bytes of 100, 101, 102 and 103 sum to 406
                // and average 101.
                byte CbAverage = (byte) (Cb / count);
                byte CrAverage = (byte) (Cr / count);

                for (int stepY = 0; stepY < verticalSubsampling; stepY++) {
                    for (int stepX = 0; stepX < horizontalSubsampling; stepX++) {
                        int pixelX = horizontalSubsampling * blockX + stepX;
                        int pixelY = verticalSubsampling * blockY + stepY;

                        int index = channelsPerPixel * (pixelX + width * pixelY);
                        {
                            converted[targetIndex] = data[index];
                            for (int iter = 0; iter < extraSampleCount; iter++) {
                                // Here targetIndex is the block start plus the pixel number, so
                                // this offset lands on that pixel's slot in extra channel iter's
                                // group.
                                converted[targetIndex + alphaBlockSize * (iter + 1) + 2] = data[index + 3 + iter];
                            }
                        }
                        targetIndex++;
                    }
                }

                // After the pixel loop, targetIndex sits at offset A, so the averages fill A and
                // A+1. Skipping A times extraSampleCount bytes then reaches the next block start.
                converted[targetIndex++] = CbAverage;
                converted[targetIndex++] = CrAverage;
                targetIndex += alphaBlockSize * extraSampleCount;
            }
        }

        return converted;
    }

    public int getBlockSize() {
        return horizontalSubsampling * verticalSubsampling * (1 + extraSampleCount) + 2;
    }
}
