/*
 * Upsamples a component's byte samples by whole-number factors: each source sample is repeated
 * across a row, then each finished row is copied into the rows below it. The horizontal factor is
 * the frame's maximum horizontal sampling divided by the component's own, and the vertical factor
 * is found the same way. It is one of the ByteBlockDecoder strategies that DecoderSelector picks
 * from.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

import com.belvovio.viewer.internal.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;

class BlockReplicator implements ByteBlockDecoder {
    private final FrameComponent component;
    private final int componentIndex;
    private final int width;
    private final int height;

    public BlockReplicator(FrameComponent component, int index, int maxH, int maxV) {
        this.component = component;
        componentIndex = index;
        width = maxH;
        height = maxV;
    }

    public final byte[] decodeBlock(final byte[] block, int maxH, int maxV) {
        // Horizontal repeat factor: width holds the frame's maximum horizontal sampling, so maxH 4
        // over a component sampling of 1 gives 4 copies of each sample.
        final int blocksPerRow = width / (component.getHSampling() & 0xFF);
        final int blocksPerColumn = height / (component.getVSampling() & 0xFF);
        final int blocksPerLine = component.blocksPerLine;

        final int L = blocksPerLine * blocksPerRow * 8;
        final int M = blocksPerLine * blocksPerRow * 8;
        // Number of output rows of M bytes that the input length covers; integer division drops
        // any trailing partial row.
        final int N = block.length / M;

        byte[] output = new byte[M * N];

        // Replicate buffer values
        // Horizontally first
        int y = 0;

        for (int i = 0; i < N; i++) {
            int pos = 0;
            for (int j = 0; j < blocksPerLine * 8; j++) {
                byte val = block[(y * L) + j];

                // Writes the same sample blocksPerRow times in a row, so with a factor of 2 the
                // samples a b become a a b b.
                for (int k = blocksPerRow; k > 0; k--) {
                    output[i * L + pos] = val;
                    pos++;
                }
            }

            // Vertically after
            if (blocksPerColumn > 1) {
                for (int k = 1; k < blocksPerColumn; k++) {
                    // Copies the row just written into the next output row and advances i, so each
                    // source row fills blocksPerColumn output rows while y still advances only
                    // once per source row.
                    BitWriter.copy(output, i * L, output, (i + 1) * L, blocksPerLine * 8 * blocksPerRow);
                    i++;
                }
            }

            y++;
        }

        return output;
    }
}
