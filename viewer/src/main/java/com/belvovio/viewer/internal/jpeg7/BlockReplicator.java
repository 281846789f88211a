/*
 * Enlarges component data by repeating each source sample horizontalScale times along a line, then
 * copying that line to the following verticalScale - 1 lines. Both scales are maxH and maxV
 * divided by the component's sampling factors.
 */
package com.belvovio.viewer.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;

/**
 * Replicates blocks
 */
public class BlockReplicator implements Upscaler {

    private final FrameComponent component;
    private final int maxH;
    private final int maxV;

    public BlockReplicator(FrameComponent component, int maxH, int maxV) {
        this.component = component;
        this.maxH = maxH;
        this.maxV = maxV;
    }

    @Override
    public byte[] upscale(byte[] components, int width, int height) {
        // Integer division: maxH 2 with sampling 1 gives 2, and a sampling factor of 0 throws
        // ArithmeticException.
        int horizontalScale = maxH / (component.getHorizontalSampling() & 0xff);
        int verticalScale = maxV / (component.getVerticalSampling() & 0xff);

        int scanline = component.index * horizontalScale * 8;
        int blockSize = component.index * horizontalScale * 8;

        // Bytes past the last whole line are ignored.
        int blockCount = components.length / blockSize;

        byte[] scaled = new byte[blockSize * blockCount];

        int i = 0;
        for (int j = 0; j < blockCount; j++) {
            for (int k = 0, b = 0; b < component.index * 8; b++) {
                // Source line i is read with the same stride as output lines; with index 1 and
                // scale 2, a b becomes a a b b.
                int value = components[i * scanline + b];

                for (int l = horizontalScale; l > 0; l--) {
                    scaled[j * scanline + k] = (byte) value;
                    k++;
                }
            }

            // replicate lines
            if (verticalScale > 1) {
                // Copies the row just built to the next verticalScale - 1 rows and advances j past
                // them. Those rows are not rebuilt by the outer loop.
                for (int n = 1; n < verticalScale; n++) {
                    System.arraycopy(scaled, j * scanline, scaled, (j + 1) * scanline, scanline);
                    j++;
                }
            }

            i++;
        }

        return scaled;
    }
}
