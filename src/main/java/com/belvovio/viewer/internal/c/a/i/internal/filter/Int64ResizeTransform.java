/*
 * Performs the same frame placement and stripe-by-stripe copying as the 32-bit variant, but for
 * pixels packed into longs. Chunks arrive through process64, while the 32-bit process entry point
 * always throws. The tile is a PixelBuffer of Long taken from the pixel cache. Finished stripes go
 * to the source, cast to ChartRootContext64, through process64. Cursor, stripe and tile persist
 * between calls, so chunks must come from top to bottom for the readiness check to hold.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.common.graphics.imaging.ChartRootContext64;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Implements ChartRootContext64 itself, so it can serve as the downstream context of another
 * 64-bit stage.
 */
public class Int64ResizeTransform extends ResizeTransform implements ChartRootContext64 {

    /**
     * Destination-sized frame in source coordinates, fixed once the constructor has placed it.
     */
    private final Rectangle2 frame;
    /**
     * Current tile in frame-relative coordinates; null once the frame has been emitted or
     * resources are released.
     */
    private PixelBuffer<Long> tile;
    /**
     * Current stripe in source coordinates; empty means the next pass must build one.
     */
    private Rectangle2 stripe = new Rectangle2();
    /**
     * The stripe shifted into frame-relative coordinates, used to clip tile segments before they
     * go downstream.
     */
    private Rectangle2 stripeOffset = new Rectangle2();
    /**
     * Source-space position where the next stripe starts; reset to the frame's left edge at each
     * new band.
     */
    private int cursorX;
    private int cursorY;

    /**
     * The colour arrives already packed as a long, since create converts it with
     * ArgbColors.toPacked64. resizeType 1 to 5 choose the frame origin exactly as in the 32-bit
     * class; for example, 2 gives (srcWidth-destWidth, 0) and 5 centres with integer halving.
     */
    public Int64ResizeTransform(int resizeType, int srcWidth, int srcHeight, int destWidth, int destHeight, long color, ChartRootContext64 source, MemoryManager pixelCache) {
        super(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);

        Rectangle2 bounds = new Rectangle2(0, 0, getDestWidth(), getDestHeight());
        this.tile = getPixelCache().createCollection(long.class, bounds, true);
        // The fill runs before the frame is computed, and unlike the 32-bit variant a zero value
        // is written too.
        fillBackground(color);

        Rectangle2 rect;
        switch (resizeType) {
            case 1:
                rect = new Rectangle2(0, 0, getDestWidth(), getDestHeight());
                break;
            case 2:
                rect = new Rectangle2(getSrcWidth() - getDestWidth(), 0, getDestWidth(), getDestHeight());
                break;
            case 3:
                rect = new Rectangle2(getSrcWidth() - getDestWidth(), getSrcHeight() - getDestHeight(), getDestWidth(), getDestHeight());
                break;
            case 4:
                rect = new Rectangle2(0, getSrcHeight() - getDestHeight(), getDestWidth(), getDestHeight());
                break;
            case 5:
                rect = new Rectangle2((getSrcWidth() - getDestWidth()) / 2, (getSrcHeight() - getDestHeight()) / 2, getDestWidth(), getDestHeight());
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        this.frame = rect;
        this.cursorX = this.frame.getLeft();
        this.cursorY = this.frame.getTop();
    }

    @Override
    public void process(Rectangle2 srcRect, int[] srcPixelData, Point2 offset, Point2 size) {
        // Always throws, because this transform only accepts long pixel data through process64.
        throw new NotSupportedException();
    }

    @Override
    public final void process64(Rectangle2 srcRect, long[] srcPixelData, Point2 offset, Point2 size) {
        // A null tile means the frame is finished or released, so later chunks are ignored.
        if (this.tile != null) {
            boolean result;
            do {
                result = false;

                // The stripe is chosen the same way: a full-width band as tall as the tile when
                // the cursor is at the frame's left and the tile spans the frame, otherwise one
                // row clipped at the frame's right edge. Frame (0,0,50,30) with a 50x30 tile gives
                // stripe (0,0,50,30).
                if (stripe.isEmpty()) {
                    int right = this.cursorX + this.tile.getBounds().getWidth();
                    if (this.cursorX == frame.getLeft() && right == frame.getRight()) {
                        int bottom = this.cursorY + this.tile.getBounds().getHeight();
                        if (bottom > frame.getBottom()) {
                            bottom = frame.getBottom();
                        }

                        this.stripe = new Rectangle2(this.cursorX, this.cursorY, this.tile.getBounds().getWidth(), bottom - this.cursorY);
                    } else {
                        if (right > frame.getRight()) {
                            right = frame.getRight();
                        }

                        this.stripe = new Rectangle2(this.cursorX, this.cursorY, right - this.cursorX, 1);
                    }

                    this.stripeOffset = new Rectangle2(this.stripe.getLeft() - frame.getLeft(),
                            this.stripe.getTop() - frame.getTop(),
                            this.stripe.getWidth(), this.stripe.getHeight());
                }

                // Copy required scanlines to local input buffer
                Rectangle2 overlap = Rectangle2.intersect(srcRect, this.stripe);
                // dx and dy find the overlap inside srcPixelData, whose row length is
                // srcRect.getWidth(), and the offset turns it into tile coordinates. overlap's
                // edges are re-read on every loop test, so overlap must not change inside the
                // loop. Example: srcRect (0,0,50,10) and stripe (0,0,50,30) give overlap
                // (0,0,50,10), filling tile rows 0 to 9.
                if (overlap.getWidth() > 0 && overlap.getHeight() > 0) {
                    Point2 overlapLocation = overlap.getLocation();
                    int dx = overlapLocation.getX() - srcRect.getLeft();
                    int dy = overlapLocation.getY() - srcRect.getTop();
                    overlap.offset(-this.stripe.getLeft(), -this.stripe.getTop());
                    for (int y = overlap.getTop(); y < overlap.getBottom(); y++) {
                        int index = dx + (dy + y - overlap.getTop()) * srcRect.getWidth();
                        for (int x = overlap.getLeft(); x < overlap.getRight(); x++) {
                            this.tile.setItem(x + y * this.stripeOffset.getWidth(), srcPixelData[index++]);
                        }
                    }
                }

                // overlap is reused to hold the stripe clipped to the source bounds, which decides
                // below whether the stripe is complete.
                Rectangle2.intersect(new Rectangle2(0, 0, getSrcWidth(), getSrcHeight()), this.stripe).copyTo(overlap);

                // The cast holds because the constructor only accepts a ChartRootContext64 source.
                ChartRootContext64 cacheRegion = (ChartRootContext64) getSource();

                // Process scanlines
                if ((overlap.getWidth() == 0 || overlap.getHeight() == 0) || (overlap.getRight() <= srcRect.getRight() && overlap.getBottom() <= srcRect.getBottom())) {
                    // Reached when the stripe's in-source part is empty or the chunk reaches its
                    // right and bottom edges; submit is one rectangle reused for every segment.
                    Rectangle2 submit = new Rectangle2();
                    Iterator iterator = this.tile.getAll(true).iterator();
                    try {
                        while (iterator.hasNext()) {
                            ArraySegment aData = (ArraySegment) iterator.next();
                            // Each segment is clipped to stripeOffset into submit. Empty results
                            // are skipped; the rest go downstream with their top-left as offset
                            // and bottom-right as size.
                            Rectangle2.intersect(aData.rect, this.stripeOffset).copyTo(submit);
                            if (submit.isEmpty()) {
                                continue;
                            }

                            cacheRegion.process64(submit, aData.getLongs(), submit.getLocation(), new Point2(submit.getRight(), submit.getBottom()));
                        }
                    } finally {
                        // Disposal in finally releases the iterator even when process64 throws.
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // Move to next stripe
                    this.cursorX += this.stripe.getWidth();
                    // With stripe (0,0,50,30) in frame (0,0,50,30), cursorX reaches 50, so the
                    // cursor wraps to (0,30).
                    if (this.cursorX == this.frame.getRight()) {
                        this.cursorY += this.stripe.getHeight();
                        this.cursorX = this.frame.getLeft();
                    }

                    // In that example the remainder is (0,30,50,0), which is empty, so the tile is
                    // released and later calls do nothing.
                    Rectangle2.empty().copyTo(this.stripe);
                    Rectangle2 bounds;
                    if (this.cursorX == this.frame.getLeft()) {
                        bounds = new Rectangle2(0, this.cursorY - this.frame.getTop(), this.frame.getWidth(), this.frame.getBottom() - this.cursorY);
                    } else {
                        bounds = new Rectangle2(this.cursorX - this.frame.getLeft(), this.cursorY - this.frame.getTop(), this.frame.getRight() - this.cursorX, 1);
                    }

                    // A non-empty remainder gets a fresh tile sized to it, and that tile's width
                    // shapes the next stripe.
                    if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                        // Create tile for the remaining area
                        releaseTile();
                        this.tile = getPixelCache().createCollection(Long.class, bounds, true);

                        // Another pass runs if the cursor is still inside this chunk, or if the
                        // chunk reaches the source's bottom-right corner, so the remaining stripes
                        // are flushed at once.
                        if ((this.cursorY < srcRect.getBottom() && this.cursorX < srcRect.getRight()) || (srcRect.getBottom() == getSrcHeight() && srcRect.getRight() == getSrcWidth())) {
                            result = true;
                        }
                    } else {
                        releaseTile();
                    }
                }
            } while (result);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The tile is released before base cleanup; releaseTile does nothing if process64 already
        // released it.
        releaseTile();
        super.releaseManagedResources();
    }

    private void releaseTile() {
        if (this.tile != null) {
            this.tile.dispose();
            this.tile = null;
        }
    }

    /**
     * Writes argb into the tile's first getSize() elements, either item by item or with
     * Arrays.fill bounded to that size.
     */
    private void fillBackground(long argb) {
        int size = tile.getSize();

        if (!tile.hasArray()) {
            for (int i = 0; i < size; i++) {
                tile.setItem(i, argb);
            }
        } else {
            // Optimise for array
            Arrays.fill((long[]) tile.getArray(), 0, size, argb);
        }
    }
}
