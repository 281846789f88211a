package com.belvovio.viewer.internal.c.a.i.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.ArrayCopy;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;

/**
 * The Class BlockUpsampler.
 */
public class BlockUpsampler implements Upsampler {
    
    /** The component. */
    private final FrameComponent component;
    
    /** The component index. */
    private final int componentIndex;
    
    /** The horizontal factor. */
    private final int targetWidth;
    
    /** The vertical factor. */
    private final int targetHeight;

    /**
     * Instantiates a new block upsampler.
     *
     * @param component the component
     * @param componentIndex the component index
     * @param horizontalFactor the horizontal factor
     * @param verticalFactor the vertical factor
     */
    public BlockUpsampler(FrameComponent component, int componentIndex, int horizontalFactor, int verticalFactor) {
        this.component = component;
        this.componentIndex = componentIndex;
        this.targetWidth = horizontalFactor;
        this.targetHeight = verticalFactor;
    }

    @Override
    public void upsample(byte[][][] planes) {
        // These are integer ratios of frame factor to component factor; 2 over 1 gives 2.
        // ScalerFactory builds this class only when the division is exact.
        int sFactorX = this.targetWidth / (this.component.getHorizontalNibble() & 0xff);
        int sFactorY = this.targetHeight / (this.component.getSuccessiveLow() & 0xff);
        // With scanWidth 2 and a horizontal ratio of 2, each output line is 32 samples wide.
        int pitch = this.component.scanWidth * sFactorX * 8;
        int rows = this.component.scanWidth * sFactorX * 8;
        int cols = planes[0][this.componentIndex].length / rows;
        byte[] buffer = new byte[rows * cols];
        int y = 0;
        for (int joffset = 0; joffset < cols; joffset++) {
            int w = 0;
            for (int x = 0; x < this.component.scanWidth * 8; x++) {
                byte b = planes[0][this.componentIndex][pitch * y + x];
                // Each source sample is repeated as many times as the horizontal ratio.
                int k = sFactorX;
                while (k > 0) {
                    buffer[joffset * pitch + w] = b;
                    k--;
                    w++;
                }
            }
            // The finished line is copied into the following lines, and joffset advances past them
            // so the outer loop does not overwrite them.
            if (sFactorY > 1) {
                for (int k2 = 1; k2 < sFactorY; k2++) {
                    ArrayCopy.copy(buffer, joffset * pitch, buffer, (joffset + 1) * pitch, this.component.scanWidth * 8 * sFactorX);
                    joffset++;
                }
            }
            // One source line is consumed per group of output lines.
            y++;
        }
        planes[0][this.componentIndex] = buffer;
    }
}
