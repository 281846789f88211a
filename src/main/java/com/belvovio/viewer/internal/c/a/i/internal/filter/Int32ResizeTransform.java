/*
 * Places a destination-sized frame onto the source image and passes on the source pixels inside it
 * as 32-bit values, without scaling. The constructor sets where the frame sits from resizeType and
 * allocates a tile the size of the destination, filled with the background colour. Each process
 * call brings one chunk of source pixels. The loop copies the chunk's overlap with the current
 * stripe into the tile and, once that stripe's part of the source has fully arrived, sends the
 * tile's segments downstream in frame-relative coordinates. Cursor, stripe and tile carry progress
 * between calls, and readiness is judged only by how far the latest chunk reaches, so chunks are
 * expected in order from top to bottom.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.common.graphics.imaging.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class Int32ResizeTransform extends ResizeTransform {
    /// <summary>
    /// The tile destination bounds.
    /// </summary>
    private final Rectangle2 frame;
    /// <summary>
    /// The sample input buffer.
    /// </summary>
    private IntBufferView tile;
    /// <summary>
    /// The stripe destination bounds.
    /// </summary>
    private Rectangle2 stripe = new Rectangle2();
    /// <summary>
    /// The stripe destination relative bounds.
    /// </summary>
    private Rectangle2 stripeOffset = new Rectangle2();
    /// <summary>
    /// The current destination x-coordinate.
    /// </summary>
    private int cursorX;
    /// <summary>
    /// The current destination y-coordinate.
    /// </summary>
    private int cursorY;

    /**
     * The frame lies in source coordinates and always has the destination size; only its origin
     * depends on resizeType. Type 1 puts it at (0,0), 2 at (srcWidth-destWidth, 0), 3 at
     * (srcWidth-destWidth, srcHeight-destHeight) and 4 at (0, srcHeight-destHeight). Type 5
     * centres it with integer halving, so a 100x80 source and a 60x40 destination give
     * (20,20,60,40). A destination larger than the source makes these offsets negative, leaving
     * part of the frame outside the source.
     */
    public Int32ResizeTransform(int resizeType, int srcWidth, int srcHeight, int destWidth, int destHeight, Color2 color, ChartRootContext source, MemoryManager pixelCache) {
        super(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);

        Rectangle2 bounds = new Rectangle2(0, 0, getDestWidth(), getDestHeight());
        // The first tile spans the whole frame in frame-relative coordinates, so the first stripe
        // can cover the full frame in one band.
        this.tile = getPixelCache().createIntBuffer(bounds, true);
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
        // The cursor starts at the frame's top-left corner in source coordinates and always marks
        // where the next stripe begins.
        this.cursorX = this.frame.getLeft();
        this.cursorY = this.frame.getTop();
    }

    @Override
    public void process(Rectangle2 srcRect, int[] srcPixelData, Point2 offset, Point2 size) {
        // A null tile means the whole frame has already been emitted or resources were released,
        // so further chunks are ignored.
        if (this.tile != null) {
            boolean result;
            // Each pass emits at most one stripe; the loop repeats only when a stripe was emitted
            // and the next one may already be complete within this same chunk.
            do {
                result = false;

                // A new stripe is built only after the previous one was emitted, because the
                // advance step resets stripe to empty. At the frame's left edge, with a tile as
                // wide as the frame, the stripe is a full-width band as tall as the tile, clamped
                // to the frame bottom. Otherwise it is one row from the cursor to the nearer of
                // the tile's right edge and the frame's. With frame (20,20,60,40) and a 60x40
                // tile, the first stripe is (20,20,60,40).
                if (this.stripe.isEmpty()) {
                    int right = this.cursorX + this.tile.getBounds().getWidth();
                    if (this.cursorX == this.frame.getLeft() && right == this.frame.getRight()) {
                        int bottom = this.cursorY + this.tile.getBounds().getHeight();
                        if (bottom > this.frame.getBottom()) {
                            bottom = this.frame.getBottom();
                        }

                        this.stripe = new Rectangle2(this.cursorX, this.cursorY, this.tile.getBounds().getWidth(), bottom - this.cursorY);
                    } else {
                        if (right > this.frame.getRight()) {
                            right = this.frame.getRight();
                        }

                        this.stripe = new Rectangle2(this.cursorX, this.cursorY, right - this.cursorX, 1);
                    }

                    // stripeOffset is the same stripe in frame-relative coordinates; tile segments
                    // are clipped against it and it is what the downstream context receives.
                    this.stripeOffset = new Rectangle2(this.stripe.getLeft() - this.frame.getLeft(),
                            this.stripe.getTop() - this.frame.getTop(),
                            this.stripe.getWidth(), this.stripe.getHeight());
                }

                // Copy required scanlines to local input buffer
                Rectangle2 overlap = Rectangle2.intersect(srcRect, this.stripe);
                // overlap starts in source coordinates. dx and dy locate it inside srcPixelData,
                // whose rows are srcRect.getWidth() long, and the offset then makes it
                // stripe-relative so it indexes the tile. Example: srcRect (0,10,100,20) and
                // stripe (0,15,100,8) give overlap (0,15,100,8) with dx 0 and dy 5. After the
                // offset it is (0,0,100,8), and tile row 0 reads from srcPixelData[500].
                if (overlap.getWidth() > 0 && overlap.getHeight() > 0) {
                    Point2 overlapLocation = overlap.getLocation();
                    int dx = overlapLocation.getX() - srcRect.getLeft();
                    int dy = overlapLocation.getY() - srcRect.getTop();
                    overlap.offset(-this.stripe.getLeft(), -this.stripe.getTop());
                    int maxY = overlap.getBottom();
                    int ny = overlap.getTop();
                    int nw = srcRect.getWidth();
                    int minX = overlap.getLeft();
                    int maxX = overlap.getRight();
                    int t = this.stripeOffset.getWidth();
                    for (int y = overlap.getTop(); y < maxY; y++) {
                        // The tile row stride is the stripe width t. For a multi-row stripe this
                        // equals the tile width, and a single-row stripe only ever writes row 0.
                        int index = dx + (dy + y - ny) * nw;
                        for (int x = minX; x < maxX; x++) {
                            this.tile.setInt(x + y * t, srcPixelData[index++]);
                        }
                    }
                }

                // The stripe is clipped to the source bounds, since frame parts outside the source
                // never receive pixels. It is ready when that clipped part is empty, or when the
                // current chunk reaches its right and bottom edges. Only those far edges are
                // compared, so rows above srcRect count as copied by earlier calls.
                Rectangle2 stripeBounds = Rectangle2.intersect(new Rectangle2(0, 0, getSrcWidth(), getSrcHeight()), this.stripe);
                boolean areScanlinesCached = (stripeBounds.getWidth() == 0 || stripeBounds.getHeight() == 0) || (stripeBounds.getRight() <= srcRect.getRight() && stripeBounds.getBottom() <= srcRect.getBottom());

                // Process scanlines
                if (areScanlinesCached) {
                    // getAll(true) yields the tile as ArraySegments, each with its own rect. Each
                    // segment is clipped to stripeOffset and empty pieces are skipped. The
                    // downstream call gets the clipped rect, the segment's ints, its top-left
                    // corner as offset and its bottom-right corner as size.
                    Iterator iterator = this.tile.getAll(true).iterator();
                    try {
                        while (iterator.hasNext()) {
                            ArraySegment aData = (ArraySegment) iterator.next();
                            Rectangle2 submitted = Rectangle2.intersect(aData.rect.copy(), this.stripeOffset);
                            if (submitted.isEmpty()) {
                                continue;
                            }

                            getSource().process(submitted, aData.getInts(), submitted.getLocation(), new Point2(submitted.getRight(), submitted.getBottom()));
                        }
                    } finally {
                        // Disposal sits in finally, so the iterator is released even when the
                        // downstream process throws.
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // Move to next stripe
                    this.cursorX += this.stripe.getWidth();
                    // The cursor moves right by the emitted width. Reaching the frame's right edge
                    // wraps it to the left edge, one stripe-height lower, so after the band
                    // (20,20,60,40) the cursor becomes (20,60).
                    if (this.cursorX == this.frame.getRight()) {
                        this.cursorY += this.stripe.getHeight();
                        this.cursorX = this.frame.getLeft();
                    }

                    // Emptying stripe makes the next pass build a new one. The remaining area is
                    // the rest of the frame below cursorY when the cursor is at the left edge,
                    // otherwise the rest of the current row. In the example it is (0,40,60,0),
                    // which is empty.
                    Rectangle2.empty().copyTo(this.stripe);
                    Rectangle2 bounds;
                    if (this.cursorX == this.frame.getLeft()) {
                        bounds = new Rectangle2(0, this.cursorY - this.frame.getTop(), this.frame.getWidth(), this.frame.getBottom() - this.cursorY);
                    } else {
                        bounds = new Rectangle2(this.cursorX - this.frame.getLeft(), this.cursorY - this.frame.getTop(), this.frame.getRight() - this.cursorX, 1);
                    }

                    // A non-empty remainder gets a fresh tile of exactly that size, which sets the
                    // width the next stripe is built from. An empty remainder means the frame is
                    // finished, and the tile is released for good.
                    if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                        // Create tile for the remaining area
                        releaseTile();
                        this.tile = getPixelCache().createIntBuffer(bounds, true);

                        // Another pass runs only if the cursor still lies inside this chunk, or if
                        // the chunk reaches the source's bottom-right corner. In that last case
                        // all remaining stripes, including any outside the source, are flushed
                        // now.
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
        // The tile is released before base cleanup; releaseTile does nothing if process already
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
     * Writes the packed ARGB colour into every element of the tile. A zero colour returns early
     * and leaves the buffer as the pixel cache created it.
     */
    private void fillBackground(Color2 c) {
        int argb = c.toArgb();
        if (argb == 0) {
            return;
        }

        int size = tile.getSize();

        // Fill int collection
        if (!tile.hasArray()) {
            // Without a backing array each element is set through setInt up to getSize(); with
            // one, Arrays.fill writes the whole backing array in one call.
            for (int i = 0; i < size; i++) {
                tile.setInt(i, argb);
            }
        } else {
            // Optimise for array
            Arrays.fill((int[]) tile.getArray(), argb);
        }
    }
}
