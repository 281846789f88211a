/*
 * Walks a rectangle in row-major tiles. Each advance yields the next tile and moves the cursor
 * right, wrapping to the next band at the right edge, and edge tiles are clipped to the bounds.
 * getCurrentTile is meaningful only after advance has returned true.
 */
package com.belvovio.viewer.internal.memory2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class TileIterator {
    private final Rectangle2 bounds = new Rectangle2();
    private final int tileWidth;
    private final int tileHeight;
    private int cursorX;
    private int cursorY;
    private Rectangle2 currentTile = new Rectangle2();

    public TileIterator(Rectangle2 bounds, int tileWidth, int tileHeight) {
        bounds.copyTo(this.bounds);
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.cursorX = bounds.getX();
        this.cursorY = bounds.getY();
    }

    public final boolean advance() {
        // For bounds 250 wide and 100 high with 100 by 60 tiles, the tile widths are 100, 100, 50
        // at y 0, then the same widths at y 60 with height 40, and then advance returns false.
        if (cursorX >= bounds.getRight()) {
            cursorX = bounds.getX();
            int tileH = MathHelper.Min(bounds.getBottom() - cursorY, tileHeight);
            cursorY += tileH;
        }

        if (cursorY < bounds.getBottom()) {
            int tileW = MathHelper.Min(bounds.getRight() - cursorX, tileWidth);
            int tileH = MathHelper.Min(bounds.getBottom() - cursorY, tileHeight);

            currentTile = new Rectangle2(cursorX, cursorY, tileW, tileH);
            cursorX += tileW;
            return true;
        }
        return false;
    }

    public final Rectangle2 getCurrentTile() {
        return currentTile;
    }
}
