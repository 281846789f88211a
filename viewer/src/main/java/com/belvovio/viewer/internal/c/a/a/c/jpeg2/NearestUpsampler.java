/*
 * Doubles each row's left-half samples horizontally by repeating every sample twice into a new
 * array of the same size.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;

class NearestUpsampler implements ByteBlockDecoder {
    private final FrameComponent component;
    private final int index;

    public NearestUpsampler(FrameComponent component, int row) {
        this.component = component;
        this.index = row;
    }

    public final byte[] decodeBlock(byte[] imageData, int width, int height) {
        byte[] expanded = new byte[width * height];
        for (int r = 0; r < height; r++) {
            int exCol = 0;
            int rows = width * r;
            // Source and output share the stride width, so a row starting 7, 9 becomes 7, 7, 9, 9.
            // An odd width leaves the last column 0.
            for (int col = 0; col < width >> 1; col++) {
                expanded[rows + exCol] = imageData[rows + col];
                expanded[rows + exCol + 1] = imageData[rows + col];
                exCol += 2;
            }
        }
        return expanded;
    }
}
