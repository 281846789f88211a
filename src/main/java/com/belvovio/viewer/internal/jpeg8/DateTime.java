/*
 * Clips a source rectangle to one horizontal band of block rows, each band 8 * sampleWidth pixels
 * tall, so the bands at the top and bottom of the rectangle can be shorter than a full band.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.drawing8.IntRect;

public class DateTime {

    public static IntRect blockRowRect(int blockRow, int lastBlockRow, int sampleWidth, IntRect srcRect) {

        int srcRectTopBlockRow = srcRect.getY() / (8 * sampleWidth);
        int top = (blockRow == srcRectTopBlockRow) ? srcRect.getY() : blockRow * 8 * sampleWidth;
        int height = 8 * sampleWidth;
        // Example with sampleWidth 1 and a source rectangle from y 5 to bottom 20: block row 0
        // gives top 5 and height 3, and last block row 2 gives top 16 and height 4.
        if (blockRow == lastBlockRow) {
            if (blockRow == srcRectTopBlockRow) {
                height = srcRect.getBottom() - srcRect.getY();
            } else {
                height = srcRect.getBottom() - blockRow * 8 * sampleWidth;
            }
        } else if (blockRow == srcRectTopBlockRow) {
            height = (blockRow + 1) * 8 * sampleWidth - srcRect.getY();
        }

        return new IntRect(srcRect.getX(), top, srcRect.getWidth(), height);
    }
}
