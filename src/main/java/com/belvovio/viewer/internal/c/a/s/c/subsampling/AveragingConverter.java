/*
 * Packs interleaved pixels of 3 + extraSamples bytes into subsampled blocks while keeping the
 * extra samples. Each block holds its luma bytes in row order, then the two truncated chroma
 * averages, then one run of blockSize bytes per extra sample channel. A first pass over the block
 * sums the chroma. A second pass copies luma and extra samples into their slots, and the averages
 * are written last, in the gap between them. With factors 2×2 and one extra sample a block is 10
 * bytes: Y0 Y1 Y2 Y3 Cb Cr A0 A1 A2 A3.
 */
package com.belvovio.viewer.internal.c.a.s.c.subsampling;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;

class AveragingConverter extends SubsamplingLayout implements Converter {
    public AveragingConverter(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public final byte[] convert(byte[] data) {

        int pixelSize = 3 + this.extraSamples;
        int requiredSize = this.width * this.height * pixelSize;
        int blockSize = this.horizontalSubsampling * this.verticalSubsampling;

        if (data == null) {
            throw new ArgumentNullException3("data");
        }

        if (data.length < requiredSize) {
            throw new JpegMarkerException(StringUtil.format(
                    "Invalid data buffer lenght {0}. Must be at least {1}", data.length, requiredSize));
        }

        int outIndex = 0;
        byte[] result = new byte[this.getBlockSize() * this.blockColumns * this.blockRows];
        for (int row = 0; row < this.blockRows; row++) {
            for (int col = 0; col < this.blockColumns; col++) {

                short sum = 0;
                short sum1 = 0;
                short count = 0;

                for (int y = 0; y < this.verticalSubsampling; y++) {
                    for (int x = 0; x < this.horizontalSubsampling; x++) {
                        int px = this.horizontalSubsampling * col + x;
                        int py = this.verticalSubsampling * row + y;

                        // Pixels beyond the image edge are left out of the average; count stays
                        // positive because the constructor rejects zero factors.
                        if ((py >= this.height) || (px >= this.width))
                            continue;

                        count++;

                        int index = pixelSize * (px + this.width * py);

                        sum += data[index + 1] & 0xFF;
                        sum1 += data[index + 2] & 0xFF;
                    }
                }

                byte avg1 = (byte) (sum / count);
                byte avg2 = (byte) (sum1 / count);

                // This pass has no edge check and relies on the layout constructor requiring width
                // and height divisible by the factors.
                for (int y = 0; y < this.verticalSubsampling; y++) {
                    for (int x = 0; x < this.horizontalSubsampling; x++) {
                        int px = this.horizontalSubsampling * col + x;
                        int py = this.verticalSubsampling * row + y;

                        int index = pixelSize * (px + this.width * py);

                        result[outIndex] = data[index];

                        for (int e = 0; e < this.extraSamples; e++) {
                            // Extra sample e of the k-th pixel lands past the luma run and the two
                            // chroma bytes; in the 2×2, one-extra example, pixel 1 goes to block
                            // offset 1 + 4 + 2 = 7.
                            result[outIndex + ((e + 1) * blockSize) + 2] = data[index + 3 + e];
                        }

                        outIndex++;
                    }
                }

                result[outIndex++] = avg1;
                result[outIndex++] = avg2;

                // outIndex now sits after the chroma bytes; skipping the extra-sample runs already
                // filled lands on the next block's start.
                outIndex += (this.extraSamples * blockSize);
            }
        }

        return result;
    }

    public final int getBlockSize() {
        // Equals the stride convert advances per block.
        return this.horizontalSubsampling * this.verticalSubsampling * (1 + this.extraSamples) + 2;
    }
}
