/*
 * Forwards pixel blocks for a sub-rectangle of a source image to the next sink, first shifting
 * each block by the offset between the source bounds and that rectangle. When interlacing is
 * requested and the rectangle differs from the source bounds, rows are delivered strictly top-down
 * instead. Gaps are filled with zero rows, narrow blocks are padded to full width, and flush pads
 * whatever is left below the last block. For sources where Watermark2.needsWatermark is true, a
 * BufferedPixelProcessor is placed ahead of the next sink.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.api.imaging.Palette;
import com.belvovio.viewer.internal.core.api.imaging.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.resources.LongConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.errors.DataLengthException;

public class ClippedPixelProcessor extends ResourceBase implements PixelSink, LongConverter {
    private final Rectangle2 region;
    private boolean interlaced;
    private PixelSink next;
    private int currentBottom;
    private Point2 offset;
    private int rowWidth;

    public ClippedPixelProcessor(RasterImageBase source, Rectangle2 rect, PixelSink next, Palette colorModel) {
        this(source, rect, next, colorModel, false);
    }

    public ClippedPixelProcessor(RasterImageBase source, Rectangle2 rect, PixelSink next, Palette colorModel, boolean interlaceRequested) {
        this.region = new Rectangle2();
        this.interlaced = false;
        this.currentBottom = 0;
        this.rowWidth = -1;
        Rectangle2 bounds = source.getBounds();
        int dx = bounds.getX() - rect.getX();
        int dy = bounds.getY() - rect.getY();
        // The offset is the source origin minus the rectangle origin: with bounds at 0,0 and rect
        // at 10,20 it is -10,-20, so an incoming block at 10,25 becomes 0,5.
        this.offset = new Point2(dx, dy);
        rect.copyTo(this.region);
        this.interlaced = !bounds.equals(rect) && interlaceRequested;
        this.configure(source, rect, next, colorModel);
    }

    @Override
    public void writePixels(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
        // The caller's rectangle is moved in place, and that same shifted object is what next
        // receives.
        rect.setX(rect.getX() + offset.getX());
        rect.setY(rect.getY() + offset.getY());
        if (interlaced) {
            flushRowsBefore(rect);
            writeInterlaced(rect, pixels, start, end);
        } else {
            next.writePixels(rect, pixels, start, end);
        }
    }

    public void flush() {
        // In interlaced mode this must be called after the last write. It pads from currentBottom
        // to the region height, e.g. a height of 100 with currentBottom 60 emits one zero block of
        // 40 rows.
        if (this.interlaced && this.currentBottom < this.region.getHeight()) {
            this.emitEmptyRows(new Rectangle2(0, this.currentBottom, this.region.getWidth(), this.region.getHeight() - this.currentBottom));
        }
    }

    @Override
    public long convert(long value) {
        long result = 0L;
        // Returns the next sink's conversion when it implements LongConverter, otherwise 0.
        LongConverter converter = TypeHelper.<LongConverter>cast(this.next, LongConverter.class);
        if (converter != null) {
            result += converter.convert(value);
        }

        return result;
    }

    @Override
    protected void releaseManagedResources() {
        // Releases next when it is a BufferedPixelProcessor, such as the one configure inserts,
        // and drops the reference before the base release runs.
        if (this.next instanceof BufferedPixelProcessor) {
            BufferedPixelProcessor buffered = (BufferedPixelProcessor) this.next;
            buffered.release();
            this.next = null;
        }

        super.releaseManagedResources();
    }

    private void configure(RasterImageBase source, Rectangle2 rect, PixelSink next, Palette colorModel) {
        if (Watermark2.needsWatermark(source)) {
            this.next = new BufferedPixelProcessor(source, rect, next, colorModel);
        } else {
            this.next = next;
        }
    }

    private void flushRowsBefore(Rectangle2 rect) {
        // The first block fixes the row width, and any later block of another width is rejected.
        if (this.rowWidth < 0) {
            this.rowWidth = rect.getWidth();
        } else if (this.rowWidth != rect.getWidth()) {
            throw new DataLengthException("Support only interlaced processing.");
        }

        // Rows skipped between the last delivered block and this one are sent as zero rows, which
        // raises currentBottom to rect's y.
        if (this.currentBottom < rect.getY()) {
            this.emitEmptyRows(new Rectangle2(0, this.currentBottom, this.region.getWidth(),
                    rect.getY() - this.currentBottom));
        }
    }

    private void writeInterlaced(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
        // After flushRowsBefore, this can only differ when the block starts above currentBottom,
        // meaning it repeats rows already sent.
        if (this.currentBottom != rect.getY()) {
            throw new DataLengthException("Incorrect current bottom.");
        } else {
            int height = rect.getHeight();
            if (rect.getWidth() < this.region.getWidth()) {
                // widen the rows to the full region width, leaving the uncovered pixels empty
                Rectangle2 rowRect = new Rectangle2(0, this.currentBottom, this.region.getWidth(), height);
                int rowPixelCount = rowRect.getWidth() * rowRect.getHeight();
                int[] rowPixels = new int[rowPixelCount];
                int targetIndex = 0;
                int sourceIndex = 0;
                int left = rect.getX();
                int width = rect.getWidth();
                // With region width 10 and a block at x 2 of width 5, right is 7 and rightGap is
                // 3. Each row then advances targetIndex by 2 + 5 + 3 = 10, and the uncovered
                // pixels stay 0.
                int rightGap = this.region.getWidth() - rect.getRight();

                for (int row = 0; row < height; ++row) {
                    targetIndex += left;
                    System.arraycopy(pixels, sourceIndex, rowPixels, targetIndex, width);
                    sourceIndex += width;
                    targetIndex += width + rightGap;
                }

                this.next.writePixels(rowRect, rowPixels, rowRect.getLocation(), new Point2(rowRect.getRight(), rowRect.getBottom()));
            } else {
                this.next.writePixels(rect, pixels, start, end);
            }

            this.currentBottom += height;
        }
    }

    private void emitEmptyRows(Rectangle2 rect) {
        // Java zero-fills the new array, so these rows carry the value 0.
        int[] pixels = new int[rect.getWidth() * rect.getHeight()];
        this.next.writePixels(rect, pixels, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        this.currentBottom += rect.getHeight();
    }
}
