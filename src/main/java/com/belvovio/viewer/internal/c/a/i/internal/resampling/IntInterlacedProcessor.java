/*
 * Sits between a source of int pixels and a PixelProcessor, one int per pixel, shifting each
 * rectangle by the gap between the image bounds and the given bounds. In interlaced mode, blocks
 * must come top-down and share one width: skipped rows are sent as zeros, narrow blocks are spread
 * into full-width rows, and rowsDone tracks progress until flushPending pads the rest. Cost
 * estimates are taken from the delegate, which may be wrapped in a BufferedStage that this object
 * releases.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.sizing.BufferSizer;

public class IntInterlacedProcessor extends DisposableObject2 implements PixelProcessor, BufferSizer {
    private final Rectangle2 imageBounds = new Rectangle2();
    private final Point2 offset;
    private final boolean interlaced;
    private PixelProcessor delegate;
    private int rowsDone = 0;
    private int rowWidth = -1;

    public IntInterlacedProcessor(RasterImage3 image, Rectangle2 imageBounds, PixelProcessor delegate, Palette config, boolean interlaced) {
        final Rectangle2 bnds = image.getBounds();
        final int offsetX = bnds.getX() - imageBounds.getX();
        final int offsetY = bnds.getY() - imageBounds.getY();
        this.offset = new Point2(offsetX, offsetY);

        imageBounds.copyTo(this.imageBounds);

        // Interlaced handling is used only when it is asked for and the image bounds differ from
        // the target bounds.
        this.interlaced = !bnds.equals(imageBounds) && interlaced;

        setupDelegate(image, imageBounds, delegate, config);
    }

    public IntInterlacedProcessor(RasterImage3 image, Rectangle2 imageBounds, PixelProcessor delegate, Palette config) {
        this(image, imageBounds, delegate, config, false);
    }

    @Override
    public void process(Rectangle2 r, int[] data, Point2 topLeft, Point2 bottomRight) {
        // Unlike the byte version, the shift is written into r itself, so the caller's rectangle
        // is changed.
        r.setX(r.getX() + this.offset.getX());
        r.setY(r.getY() + this.offset.getY());

        if (this.interlaced) {
            this.fillTopRows(r);
            this.processInterlaced(r, data, topLeft, bottomRight);
        } else {
            this.delegate.process(r, data, topLeft, bottomRight);
        }
    }

    public void flushPending() {
        // Sends the rows below rowsDone as zeros; it has no effect outside interlaced mode or once
        // every row is done.
        if (this.interlaced && this.rowsDone < this.imageBounds.getHeight()) {
            this.fillBlank(new Rectangle2(0, this.rowsDone, this.imageBounds.getWidth(), this.imageBounds.getHeight() - this.rowsDone));
        }
    }

    @Override
    public long estimateCost(long maxBufferSize) {
        long result = 0;

        // Only the delegate's own estimate counts; when TypeHelper.safeCast gives no BufferSizer
        // view of it, the result is 0.
        final BufferSizer sizer = TypeHelper.safeCast(this.delegate, BufferSizer.class);
        if (sizer != null) {
            result += sizer.estimateCost(maxBufferSize);
        }

        return result;
    }

    @Override
    protected void releaseManagedResources() {
        // A BufferedStage delegate, as setupDelegate creates, is released and dropped before the
        // base release runs.
        if (this.delegate instanceof BufferedStage) {
            ((BufferedStage)this.delegate).release();
            this.delegate = null;
        }

        super.releaseManagedResources();
    }

    private void setupDelegate(RasterImage3 image, Rectangle2 imageBounds, PixelProcessor delegate, Palette config) {
        // When EvaluationWatermark.isEvaluation reports true for the image, the caller's delegate
        // is wrapped in a BufferedStage.
        if (EvaluationWatermark.isEvaluation(image)) {
            this.delegate = new BufferedStage(image, imageBounds, delegate, config);
        } else {
            this.delegate = delegate;
        }
    }

    private void fillTopRows(Rectangle2 imageBounds) {
        // The first interlaced block fixes the width; any later block of a different width throws.
        if (this.rowWidth < 0) {
            this.rowWidth = imageBounds.getWidth();
        } else if (this.rowWidth != imageBounds.getWidth()) {
            throw new ImagingException("Support only interlaced processing.");
        }

        // For example, rowsDone 2 and a block at y 6 sends rows 2 to 5 as zeros, so rowsDone
        // becomes 6 and matches the block.
        if (this.rowsDone < imageBounds.getY()) {
            this.fillBlank(new Rectangle2(0, this.rowsDone, this.imageBounds.getWidth(),
                    imageBounds.getY() - this.rowsDone));
        }
    }

    private void processInterlaced(Rectangle2 r, int[] data, Point2 topLeft, Point2 bottomRight) {
        // Blocks must follow each other without gap or overlap; a block starting anywhere but
        // rowsDone throws.
        if (this.rowsDone != r.getY()) {
            throw new ImagingException("Incorrect current bottom.");
        }

        final int rowCount = r.getHeight();

        if (r.getWidth() < this.imageBounds.getWidth()) {
            final Rectangle2 rect = new Rectangle2(0, this.rowsDone, this.imageBounds.getWidth(), rowCount);
            final int[] dt = new int[rect.getWidth() * rect.getHeight()];

            final int xOffset = r.getX();
            final int rWidth = r.getWidth();
            // For example, bounds width 8 with a block at x 3 of width 4 gives right 7 and
            // rightPadding 1, so each 8-int row is 3 zeros, 4 pixels and 1 zero.
            final int rightPadding = this.imageBounds.getWidth() - r.getRight();

            // spread each narrow source row into a full-width row
            int dstOffset = 0, srcOffset = 0;
            for (int i = 0; i < rowCount; i++) {
                dstOffset += xOffset;
                System.arraycopy(data, srcOffset, dt, dstOffset, rWidth);
                dstOffset += rWidth + rightPadding;
                srcOffset += rWidth;
            }

            // The widened block is placed at x 0 with the full bounds width, so the delegate
            // always receives whole rows.
            this.delegate.process(rect, dt, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        } else {
            this.delegate.process(r, data, topLeft, bottomRight);
        }

        this.rowsDone += rowCount;
    }

    private void fillBlank(Rectangle2 imageBounds) {
        // A new int array is zero-filled, so the blank rows carry pixel value 0.
        final int[] data = new int[imageBounds.getWidth() * imageBounds.getHeight()];
        this.delegate.process(imageBounds, data, imageBounds.getLocation(), new Point2(imageBounds.getRight(), imageBounds.getBottom()));
        this.rowsDone += imageBounds.getHeight();
    }
}
