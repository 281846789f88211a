/*
 * Walks a rectangle in cells, row by row and left to right, clipping the last cell of each row and
 * the last row to the bounds. Call moveNext first, then read getCurrent; before the first
 * moveNext, getCurrent returns an empty rectangle.
 */
package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public class Comparison {

    private final Rectangle2 bounds = new Rectangle2();

    /**
     * Cell sizes must be positive. With a zero cell width, moveNext keeps returning the same empty
     * tile.
     */
    private final int cellWidth;
    private final int cellHeight;

    private int nextX;
    private int nextY;

    private Rectangle2 current = new Rectangle2();

    public Comparison(Rectangle2 bounds, int cellWidth, int cellHeight) {
        bounds.copyTo(this.bounds);
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.nextX = bounds.getX();
        this.nextY = bounds.getY();
    }

    public final boolean moveNext() {
        // At the end of a row, the walk returns to the left edge and moves down by the clipped
        // cell height. For bounds 10 by 5 and cells 4 by 2, the rows at y 0 and 2 have widths 4, 4
        // and 2, and the last row at y 4 is 1 high.
        if (nextX >= bounds.getRight()) {
            nextX = bounds.getX();
            int ch = MathUtils.min(bounds.getBottom() - nextY, cellHeight);
            nextY += ch;
        }
        // Once nextY reaches the bottom, every later call returns false.
        if (nextY < bounds.getBottom()) {
            int cw = MathUtils.min(bounds.getRight() - nextX, cellWidth);
            int ch = MathUtils.min(bounds.getBottom() - nextY, cellHeight);

            current = new Rectangle2(nextX, nextY, cw, ch);
            nextX += cw;
            return true;
        }

        return false;
    }

    public final Rectangle2 getCurrent() {
        return current;
    }
}
