/*
 * Widens one channel's samples by repeating each sample getFlagsHigh times. When height divided by
 * getFlagsLow exceeds 1, it also copies each widened block into later slots. The result replaces
 * samples[0][channelIndex].
 */
package com.belvovio.viewer.internal.jpeg3;

import com.belvovio.viewer.internal.jpeg2.ArrayCopier;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;

public class ScaleUpsampler implements ComponentFilter {
    private final FrameHeader component;

    private final int channelIndex;

    private final int width;

    private final int height;

    public ScaleUpsampler(FrameHeader component, int channelIndex, int width, int height) {
        this.component = component;
        this.channelIndex = channelIndex;
        this.width = width;
        this.height = height;
    }

    @Override
    public void filter(byte[][][] samples) {
        // The factors are the target size divided by the component's sampling factors. Width 2
        // over getFlagsHigh 1 gives 2, so a block slot holds height × 2 × 8 bytes, which is 16
        // when height is 1.
        int widthFactor = this.width / (component.getFlagsHigh() & 0xff);
        int heightFactor = this.height / (component.getFlagsLow() & 0xff);
        int inputOffset = component.height * widthFactor * 8;
        int outputOffset = component.height * widthFactor * 8;
        // Integer division drops any bytes past the last whole block.
        int blocksCount = samples[0][channelIndex].length / outputOffset;

        byte[] upsampled = new byte[outputOffset * blocksCount];

        for (int blockIndex = 0, offset = 0; blockIndex < blocksCount; blockIndex++, offset++) {
            int innerOffset = 0;
            // Reads height × 8 bytes from the start of the current input stride and writes each
            // one getFlagsHigh times, starting at the beginning of the output slot.
            for (int x = 0; x < component.height * 8; x++) {
                byte pixelColor = samples[0][channelIndex][offset * inputOffset + x];
                for (int h = component.getFlagsHigh() & 0xff; h > 0; h--) {
                    upsampled[blockIndex * inputOffset + innerOffset] = pixelColor;
                    innerOffset++;
                }
            }

            if (heightFactor > 1) {
                // Each copy advances blockIndex, so the copies occupy later block slots. offset,
                // however, advances only once per outer iteration.
                for (int i = 1; i < heightFactor; i++) {
                    ArrayCopier.copy(upsampled, blockIndex * inputOffset,
                            upsampled, (blockIndex + 1) * inputOffset,
                            component.height * 8 * (component.getFlagsHigh() & 0xff));
                    blockIndex++;
                }
            }
        }

        samples[0][channelIndex] = upsampled;
    }
}
