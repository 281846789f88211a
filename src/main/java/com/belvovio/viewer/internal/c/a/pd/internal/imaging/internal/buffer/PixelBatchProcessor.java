/*
 * Buffers pixel chunks delivered through process for a rectangle, then hands the whole batch to a
 * subclass once the chunk reaching the rectangle's bottom-right corner arrives. Each chunk is kept
 * together with its rectangle. saveAll writes every buffered chunk back to the target raster, and
 * finishIfPending does so only while the done flag is still false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;

import java.util.Iterator;

public abstract class PixelBatchProcessor implements PixelProcessor {

    /**
     * Bounds copied from the constructor argument through CloneTo; their right and bottom edges
     * mark the final chunk.
     */
    private final Rectangle2 initialRect = new Rectangle2();
    private final ItemList<RegionPixels> collected = new ItemList<>();
    private final RasterImage2 target;
    private boolean done;

    protected PixelBatchProcessor(RasterImage2 target, Rectangle2 rect) {
        rect.CloneTo(this.initialRect);
        this.target = target;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    protected final Rectangle2 getInitialRect() {
        return initialRect;
    }

    @Override
    public void process(Rectangle2 rect, int[] pixels, Point2 point, Point2 size) {
        RegionPixels regionPixels = new RegionPixels();
        regionPixels.setRectangle(rect);
        regionPixels.setPixels(pixels);
        collected.addItem(regionPixels);
        // Completion is detected by the edges alone, so the bottom-right chunk must arrive last;
        // point and size are not used.
        if (rect.getRight() == initialRect.getRight() && rect.getBottom() == initialRect.getBottom()) {
            processRegion(target, collected);
        }
    }

    public void saveAll() {
        Iterator iterator = collected.iterator();

        while (iterator.hasNext()) {
            RegionPixels regionPixel = (RegionPixels) iterator.next();
            target.saveArgb32Pixels(regionPixel.getRectangle(), regionPixel.getPixels());
        }
    }

    protected abstract void processRegion(RasterImage2 target, ItemList<RegionPixels> regions);

    protected final void finishIfPending() {
        if (!this.done) {
            this.saveAll();
        }
    }
}
