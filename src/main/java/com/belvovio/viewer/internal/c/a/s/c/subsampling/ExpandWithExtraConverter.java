/*
 * Expands packed subsampled blocks that carry extra sample channels into interleaved pixels of 3 +
 * extraSamples bytes, reading the layout AveragingConverter produces. Each block is blockSize luma
 * bytes, two chroma bytes, then one blockSize run per extra channel. Every pixel gets its luma
 * byte, both chroma bytes and its extra samples, each taken from the matching position of its run.
 * With factors 2×2 and one extra sample, a 10-byte block Y0..Y3 Cb Cr A0..A3 yields four 4-byte
 * pixels such as Y1 Cb Cr A1.
 */
package com.belvovio.viewer.internal.c.a.s.c.subsampling;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;

class ExpandWithExtraConverter extends SubsamplingLayout implements SizedConverter {
    public ExpandWithExtraConverter(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public final byte[] convert(byte[] data) {

        int pixelSize = 3 + this.extraSamples;
        int blockSize = this.horizontalSubsampling * this.verticalSubsampling;

        if (data == null) {
            throw new ArgumentNullException3("data");
        }

        long requiredSize = (long) this.blockColumns * this.blockRows
                * ((long) blockSize * (1 + this.extraSamples) + 2);
        if (data.length < requiredSize) {
            throw new JpegMarkerException(StringUtil.format(
                    "Invalid data buffer lenght {0}. Must be at least {1}", data.length, requiredSize));
        }

        long resultSize = (long) pixelSize * this.width * this.height;
        if (resultSize > Integer.MAX_VALUE) {
            throw new JpegMarkerException(StringUtil.format(
                    "Invalid image size {0}x{1}.", this.width, this.height));
        }

        int srcIndex = 0;
        byte[] result = new byte[pixelSize * this.width * this.height];

        int chroma1Index = blockSize;
        int chroma2Index = chroma1Index + 1;

        for (int row = 0; row < this.blockRows; row++) {
            for (int col = 0; col < this.blockColumns; col++) {

                // Read before srcIndex advances, while it still points at the block start.
                byte chroma1 = data[srcIndex + chroma1Index];
                byte chroma2 = data[srcIndex + chroma2Index];

                for (int y = 0; y < this.verticalSubsampling; y++) {
                    for (int x = 0; x < this.horizontalSubsampling; x++) {
                        int px = this.horizontalSubsampling * col + x;
                        int py = this.verticalSubsampling * row + y;

                        int index = pixelSize * (px + this.width * py);

                        result[index] = data[srcIndex];
                        result[index + 1] = chroma1;
                        result[index + 2] = chroma2;

                        for (int e = 0; e < this.extraSamples; e++) {
                            // srcIndex is the block start plus the pixel position k here, so this
                            // reaches position k inside run e, past the luma run and the chroma
                            // pair; e.g. 1 + 4 + 2 = 7 for pixel 1 in the 2×2, one-extra case.
                            result[index + 3 + e] = data[srcIndex + ((e + 1) * blockSize) + 2];
                        }

                        srcIndex++;
                    }
                }

                // After the luma run, skip the chroma pair and all extra runs to reach the next
                // block.
                srcIndex += (this.extraSamples * blockSize) + 2;
            }
        }

        return result;
    }

    @Override
    public final int getPixelSize() {
        // Bytes per packed block (luma, extra runs and two chroma bytes); equals
        // AveragingConverter's block size for the same options.
        return (this.horizontalSubsampling * this.verticalSubsampling) +
                (this.horizontalSubsampling * this.verticalSubsampling * this.extraSamples) + 2;
    }

    @Override
    public final long getDataSize() {
        // Matches the minimum input length convert checks.
        return this.blockColumns * this.blockRows * getPixelSize();
    }

}
