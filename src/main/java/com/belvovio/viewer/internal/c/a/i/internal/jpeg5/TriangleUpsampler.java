/*
 * Doubles one component plane with a triangle filter. Each source row is blended 3:1 with the row
 * above it, or with itself for the first row. The blend is then spread horizontally by 3:1 weights
 * between neighbours, and the result fills two identical output rows. upsample walks the source
 * rows and calls filterRow, which writes into a buffer passed as a one-element array. The result
 * replaces planes[0] at componentIndex.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;

/**
 * The Class TriangleUpsampler.
 */
public class TriangleUpsampler implements Upsampler {
    
    /** The component. */
    private final FrameComponent component;
    
    /** The component index. */
    private final int componentIndex;
    
    /**
     * Instantiates a new triangle upsampler.
     *
     * @param component the component
     * @param componentIndex the component index
     */
    public TriangleUpsampler(FrameComponent component, int componentIndex) {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    @Override
    public void upsample(byte[][][] planes) {
        int x = 0;
        int y = 0;
        int pitch = this.component.scanWidth * 8 * 2;
        int cols = planes[0][this.componentIndex].length / pitch;
        byte[] buffer = new byte[pitch * cols];
        byte[][] array = { buffer };
        // The first source row has no row above, so it is passed as its own top row.
        this.filterRow(planes[0], x, x, pitch, array, y);
        buffer = array[0];
        x++;
        // y counts output rows and advances by two, while x counts source rows by one.
        y += 2;
        while (y < cols) {
            array[0] = buffer;
            this.filterRow(planes[0], x, x - 1, pitch, array, y);
            buffer = array[0];
            y += 2;
            x++;
        }
        planes[0][this.componentIndex] = buffer;
    }

    /**
     * Filter row.
     *
     * @param planes the planes
     * @param rowBaseLine the row base line
     * @param rowTop the row top
     * @param pitch the pitch
     * @param buffer the buffer
     * @param row the row
     */
    private void filterRow(byte[][] planes, int rowBaseLine, int rowTop, int pitch, byte[][] buffer, int row) {
        // Writes up to two identical output rows and stops if the next row would run past the end
        // of the buffer, which covers an odd final row count.
        for (int index = 0; index < 2 && (row + 1) * pitch <= buffer[0].length; index++) {
            int u = 0;
            int tAddOffset = 0;
            // cur0 and cur1 hold four times the vertical blend, so the final >> 4 divides by 16: 4
            // from this step and 4 from the horizontal weights.
            int cur0 = 3 * (planes[this.componentIndex][rowBaseLine * pitch + tAddOffset] & 0xff) + (planes[this.componentIndex][rowTop * pitch + tAddOffset] & 0xff);
            int cur1 = 3 * (planes[this.componentIndex][rowBaseLine * pitch + tAddOffset + 1] & 0xff) + (planes[this.componentIndex][rowTop * pitch + tAddOffset + 1] & 0xff);
            tAddOffset += 2;
            // The first output is the blend alone, and the second weights cur0 by 3 and cur1 by 1.
            // Example: all inputs at 100 give cur0 = 400, then 1608>>4 = 100.
            buffer[0][pitch * row + u] = (byte) ((cur0 * 4 + 8) >> 4);
            u++;
            buffer[0][pitch * row + u] = (byte) ((cur0 * 3 + cur1 + 7) >> 4);
            u++;
            int last0 = cur0;
            int last1 = cur1;
            for (int k = 1; k < this.component.scanWidth * 8 - 1; k++) {
                cur0 = 3 * (planes[this.componentIndex][rowBaseLine * pitch + tAddOffset] & 0xff) + (planes[this.componentIndex][rowTop * pitch + tAddOffset] & 0xff);
                tAddOffset++;
                // Each source column yields two outputs weighted 3:1 toward it, one leaning to the
                // left neighbour and one to the right, with the +8 and +7 biases alternating the
                // rounding.
                buffer[0][pitch * row + u] = (byte) ((last1 * 3 + last0 + 8) >> 4);
                u++;
                buffer[0][pitch * row + u] = (byte) ((last1 * 3 + cur0 + 7) >> 4);
                u++;
                last0 = last1;
                last1 = cur0;
            }
            buffer[0][pitch * row + u] = (byte) ((last1 * 3 + last0 + 8) >> 4);
            u++;
            // The last source column has no right neighbour, so it is weighted by 4 on its own.
            buffer[0][pitch * row + u] = (byte) ((last1 * 4 + 7) >> 4);
            row++;
        }
    }
}
