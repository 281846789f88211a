/*
 * Collects tiles of ARGB pixels passed to process into a list, each tagged with its rectangle.
 * When a tile whose right and bottom edges match the clip bounds arrives, the whole list goes to
 * the subclass's processRows together with the target raster. flush writes every stored tile back
 * into the target as it was received. finish calls flush only while the completed flag is false,
 * so a subclass that sets the flag skips that copy.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public abstract class BufferedPixelProcessor implements PixelProcessor {

    private final Rectangle2 clipBounds = new Rectangle2();
    private final ObjectList<PixelData> rows = new ObjectList<PixelData>();
    private final RasterImage3 target;

    private boolean completed;

    protected BufferedPixelProcessor(RasterImage3 target, Rectangle2 bounds) {
        // The bounds are copied into this object's own rectangle, so later changes to the caller's
        // rectangle do not move the trigger edges.
        bounds.copyTo(this.clipBounds);
        this.target = target;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    protected final Rectangle2 getBounds() {
        return this.clipBounds;
    }

    @Override
    public void process(Rectangle2 bounds, int[] pixels, Point2 source, Point2 offset) {
        PixelData line = new PixelData();
        bounds.copyTo(line.getBounds());
        line.setPixels(pixels);
        rows.addItem(line);

        // The last tile of the area has arrived
        if (bounds.getRight() == this.clipBounds.getRight() && bounds.getBottom() == this.clipBounds.getBottom()) {
            processRows(target, rows);
        }
    }

    public void flush() {
        for (PixelData row : rows) {
            target.saveArgb32Pixels(row.getBounds(), row.getPixels());
        }
    }

    /**
     * Runs once the bottom-right tile has arrived, with every tile collected so far in arrival
     * order.
     */
    protected abstract void processRows(RasterImage3 raster, ObjectList<PixelData> rows);

    protected final void finish() {
        if (!completed) {
            flush();
        }
    }

}
