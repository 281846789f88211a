/*
 * Doubles one channel's samples by writing each sample twice, then replaces
 * samples[0][channelIndex] with the new array.
 */
package com.belvovio.viewer.internal.jpeg3;

import com.belvovio.viewer.internal.jpeg2.FrameHeader;

public class HorizontalUpsampler implements ComponentFilter {
    private final FrameHeader component;

    private final int channelIndex;

    public HorizontalUpsampler(FrameHeader component, int channelIndex) {
        this.component = component;
        this.channelIndex = channelIndex;
    }

    @Override
    public void filter(byte[][][] samples) {
        final int factor = 2;

        // Each output block holds height × 8 × 2 bytes. With height 1 that is 16, so 64 input
        // bytes make 4 blocks, and any bytes past the last whole block are dropped.
        int samplesCount = component.height * 8 * factor;
        int blocksCount = samples[0][channelIndex].length / samplesCount;

        byte[] upsampled = new byte[samplesCount * blocksCount];

        for (int blockIndex = 0, offset = 0; blockIndex < blocksCount; blockIndex++, offset++) {
            int innerOffset = 0;
            for (int x = 0; x < component.height * 8; x++) {
                // Reads only the first height × 8 bytes of each block-sized stride: block 1 reads
                // bytes 16 to 23 and writes bytes 16 to 31.
                byte pixelColor = samples[0][channelIndex][offset * samplesCount + x];
                upsampled[blockIndex * samplesCount + innerOffset] = pixelColor;
                upsampled[blockIndex * samplesCount + innerOffset + 1] = pixelColor;
                innerOffset += 2;
            }
        }

        samples[0][channelIndex] = upsampled;
    }
}
