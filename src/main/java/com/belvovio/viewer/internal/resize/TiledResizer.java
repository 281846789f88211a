/*
 * Receives the source image band by band and keeps only a target rectangle, getTileWidth() by
 * getTileHeight() in size and anchored by resizeType, copying it into tiles that go to the next
 * processor once filled. Each process call copies the part of the band that overlaps the current
 * tile; when the band reaches the tile's right and bottom edges, every handle of the tile is
 * forwarded, the cursor advances, and a region view over the rest of the target replaces the tile.
 * Once no target area remains, the tile is released and process does nothing. The completion test
 * looks only at a band's right and bottom edges, so bands must arrive top to bottom.
 */
package com.belvovio.viewer.internal.resize;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.TileBuffer;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.util.Iterator;

public class TiledResizer extends ResampleFilterKernel {
    private final Rectangle2 target;
    /**
     * Storage for the tile being filled; it becomes null once the whole target has been sent or
     * resources are released.
     */
    private TileBuffer tile;
    /**
     * Current tile in image coordinates; while it is empty the next tile still has to be chosen.
     */
    private Rectangle2 tileRect = new Rectangle2();
    /**
     * The same tile relative to the target's top-left corner, used to pick the parts of each
     * handle to forward.
     */
    private Rectangle2 sourceRect = new Rectangle2();
    /**
     * Image coordinates where the next tile starts; they move across the target row by row.
     */
    private int cursorX;
    private int cursorY;

    public TiledResizer(int resizeType, int srcWidth, int srcHeight, int dstWidth, int dstHeight, PixelProcessor next, MemoryScope memoryScope) {
        super(srcWidth, srcHeight, dstWidth, dstHeight, next, memoryScope);
        this.tile = getSource().createRegionView(new Rectangle2(0, 0, this.getTileWidth(), this.getTileHeight()), true);
        // The resize type selects where the target region is anchored inside the image.
        switch (resizeType) {
            case 1:
                this.target = new Rectangle2(0, 0, this.getTileWidth(), this.getTileHeight());
                break;
            case 2:
                this.target = new Rectangle2(this.getWidth() - this.getTileWidth(), 0, this.getTileWidth(), this.getTileHeight());
                break;
            case 3:
                this.target = new Rectangle2(this.getWidth() - this.getTileWidth(), this.getHeight() - this.getTileHeight(), this.getTileWidth(), this.getTileHeight());
                break;
            case 4:
                this.target = new Rectangle2(0, this.getHeight() - this.getTileHeight(), this.getTileWidth(), this.getTileHeight());
                break;
            case 5:
                // Integer division puts an odd extra pixel right or below: an image 11 wide with a
                // target 4 wide starts the target at x = 3.
                this.target = new Rectangle2((this.getWidth() - this.getTileWidth()) / 2, (this.getHeight() - this.getTileHeight()) / 2, this.getTileWidth(), this.getTileHeight());
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        this.cursorX = this.target.getLeft();
        this.cursorY = this.target.getTop();
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        if (this.tile != null) {
            boolean next;
            do {
                next = false;
                // If the view spans the full target width and the cursor is at the left edge, the
                // tile takes as many whole rows as the view holds, clipped to the target bottom;
                // otherwise it takes the rest of one row. Target (10, 20, 100, 50) with a 100 by
                // 16 view gives tileRect (10, 20, 100, 16) and sourceRect (0, 0, 100, 16); a
                // 40-wide view gives (10, 20, 40, 1).
                if (this.tileRect.isEmpty()) {
                    int right = this.cursorX + this.tile.getBounds().getWidth();
                    if (this.cursorX == this.target.getLeft() && right == this.target.getRight()) {
                        int bottom = this.cursorY + this.tile.getBounds().getHeight();
                        if (bottom > this.target.getBottom()) {
                            bottom = this.target.getBottom();
                        }

                        this.tileRect = new Rectangle2(this.cursorX, this.cursorY, this.tile.getBounds().getWidth(), bottom - this.cursorY);
                    } else {
                        if (right > this.target.getRight()) {
                            right = this.target.getRight();
                        }

                        this.tileRect = new Rectangle2(this.cursorX, this.cursorY, right - this.cursorX, 1);
                    }

                    this.sourceRect = new Rectangle2(this.tileRect.getLeft() - this.target.getLeft(), this.tileRect.getTop() - this.target.getTop(), this.tileRect.getWidth(), this.tileRect.getHeight());
                }

                // Copy the part of the incoming pixels that falls into the current tile.
                Rectangle2 inner = Rectangle2.intersect(pixelsRectangle, this.tileRect);
                if (inner.getWidth() > 0 && inner.getHeight() > 0) {
                    Point2 location = inner.toPoint();
                    // left and top locate the overlap inside the band, while inner is moved to
                    // tile-local coordinates; the tile is row-major with sourceRect's width as its
                    // row length.
                    int left = location.getX() - pixelsRectangle.getLeft();
                    int top = location.getY() - pixelsRectangle.getTop();
                    inner.offset(-this.tileRect.getLeft(), -this.tileRect.getTop());
                    int innerBottom = inner.getBottom();
                    int innerTop = inner.getTop();
                    int boundsWidth = pixelsRectangle.getWidth();
                    int innerLeft = inner.getLeft();
                    int innerRight = inner.getRight();
                    int tileWidth = this.sourceRect.getWidth();

                    for (int y = inner.getTop(); y < innerBottom; ++y) {
                        // Index of the first overlapping band pixel in tile row y, counting band
                        // rows boundsWidth long.
                        int x = left + (top + y - innerTop) * boundsWidth;

                        for (int i = innerLeft; i < innerRight; ++i) {
                            this.tile.set(y * tileWidth + i, pixels[x++]);
                        }
                    }
                }

                // Once the tile is complete, pass it on and move to the next one.
                Rectangle2 outer = Rectangle2.intersect(new Rectangle2(0, 0, this.getWidth(), this.getHeight()), this.tileRect);
                // The tile counts as done when its part inside the image is empty or the band
                // reaches its right and bottom edges; with bands arriving top to bottom, every
                // tile pixel has then been copied.
                if (outer.getWidth() == 0 || outer.getHeight() == 0 || outer.getRight() <= pixelsRectangle.getRight() && outer.getBottom() <= pixelsRectangle.getBottom()) {
                    Iterator enumerator = this.tile.getHandles(true).iterator();

                    try {
                        while (enumerator.hasNext()) {
                            ArrayHandle handle = (ArrayHandle) enumerator.next();
                            // Handle rectangles are cut to sourceRect, so only the current tile's
                            // area goes on, together with that handle's int array.
                            inner = Rectangle2.intersect(handle.handle.copy(), this.sourceRect);
                            if (!inner.isEmpty()) {
                                this.getNextProcessor().process(inner, handle.getInts(), inner.toPoint(), new Point2(inner.getRight(), inner.getBottom()));
                            }
                        }
                    } finally {
                        // The iterator is disposed when it is Disposable, even if a downstream
                        // process call throws.
                        if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                            ((Disposable) enumerator).dispose();
                        }
                    }

                    // Reaching the target's right edge wraps the cursor to the left edge,
                    // tileRect's height further down: after (10, 20, 100, 16) it moves to (10,
                    // 36).
                    this.cursorX += this.tileRect.getWidth();
                    if (this.cursorX == this.target.getRight()) {
                        this.cursorY += this.tileRect.getHeight();
                        this.cursorX = this.target.getLeft();
                    }

                    Rectangle2.getEmpty().copyTo(this.tileRect);
                    Rectangle2 sourceRegion;
                    // The next view covers the rest of the target: from the left edge all
                    // remaining rows, e.g. (0, 16, 100, 34); mid-row only the rest of that row,
                    // e.g. (40, 0, 60, 1).
                    if (this.cursorX == this.target.getLeft()) {
                        sourceRegion = new Rectangle2(0, this.cursorY - this.target.getTop(), this.target.getWidth(), this.target.getBottom() - this.cursorY);
                    } else {
                        sourceRegion = new Rectangle2(this.cursorX - this.target.getLeft(), this.cursorY - this.target.getTop(), this.target.getRight() - this.cursorX, 1);
                    }

                    if (sourceRegion.getWidth() > 0 && sourceRegion.getHeight() > 0) {
                        this.releaseTile();
                        this.tile = this.getSource().createRegionView(sourceRegion, true);
                        // Loop again if the new tile starts inside the current band, so it can
                        // take pixels already delivered, or if this band ends at the image's
                        // bottom-right corner, so that all remaining tiles are flushed in this
                        // call.
                        if (this.cursorY < pixelsRectangle.getBottom() && this.cursorX < pixelsRectangle.getRight() || pixelsRectangle.getBottom() == this.getHeight() && pixelsRectangle.getRight() == this.getWidth()) {
                            next = true;
                        }
                    } else {
                        // No target area remains, so the tile is released and later calls return
                        // at once.
                        this.releaseTile();
                    }
                }
            } while (next);

        }
    }

    @Override
    protected void releaseManagedResources() {
        // The tile is disposed before the base class releases its own resources.
        this.releaseTile();
        super.releaseManagedResources();
    }

    /**
     * Nulling the field makes a second release do nothing and turns process into a no-op.
     */
    private void releaseTile() {
        if (this.tile != null) {
            this.tile.dispose();
            this.tile = null;
        }

    }
}
