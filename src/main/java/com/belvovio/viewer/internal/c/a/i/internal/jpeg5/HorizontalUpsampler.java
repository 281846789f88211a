/*
 * Doubles one component plane horizontally: each source sample is written twice into a new buffer,
 * which then replaces the plane at componentIndex in planes[0].
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;

/**
 * The Class HorizontalUpsampler.
 */
public class HorizontalUpsampler implements Upsampler {
    
    /** The component. */
    private final FrameComponent component;
    
    /** The component index. */
    private final int componentIndex;
    
    /**
     * Instantiates a new horizontal upsampler.
     *
     * @param component the component
     * @param componentIndex the component index
     */
    public HorizontalUpsampler(FrameComponent component, int componentIndex) {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    @Override
    public void upsample(byte[][][] planes) {
        int sourceOffset = 0;
        // rows is the doubled row pitch, scanWidth*8*2 bytes, and cols is how many such rows fit
        // in the current plane. Example: scanWidth 2 gives a pitch of 32, and a 512-byte plane
        // gives 16 rows.
        int rows = this.component.scanWidth * 8 * 2;
        int cols = planes[0][this.componentIndex].length / rows;
        int targetOffset = 0;
        byte[] buffer = new byte[rows * cols];
        for (int y = 0; y < cols; y++) {
            int buffOffset = 0;
            for (int x = 0; x < this.component.scanWidth * 8; x++) {
                // The source is read with the same doubled pitch, taking only the first
                // scanWidth*8 samples of each row.
                byte b = planes[0][this.componentIndex][rows * sourceOffset + x];
                buffer[rows * targetOffset + buffOffset] = b;
                buffer[rows * targetOffset + buffOffset + 1] = b;
                buffOffset += 2;
            }
            targetOffset++;
            sourceOffset++;
        }
        planes[0][this.componentIndex] = buffer;
    }
}
