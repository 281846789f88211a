/*
 * Sits between a source of byte pixels and a RawDataProcessor, shifting each incoming rectangle by
 * the gap between the image bounds and the given bounds. In interlaced mode, blocks must arrive
 * top-down: rows skipped before a block are sent as zero bytes, blocks narrower than the bounds
 * are widened to full rows, and rowsDone records how far output has reached. flushPending fills
 * the rows still missing after the last block. The delegate may be wrapped in a ByteBufferedStage,
 * which this object releases.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.Binding;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.exceptions.ImagingException;

public class ByteInterlacedProcessor extends DisposableObject2 implements RawDataProcessor {
    private final Rectangle2 imageBounds = new Rectangle2();
    /**
     * Image-bounds origin minus target-bounds origin; added to every incoming rectangle.
     */
    private final Point2 offset;
    private final boolean interlaced;
    private int bytesPerPixel = 0;
    private int rowsDone = 0;
    /**
     * Width of the first interlaced block; -1 until one arrives, after which every block must
     * match it.
     */
    private int rowWidth = -1;
    private RawDataProcessor delegate;

    public ByteInterlacedProcessor(RasterImage3 image, RawDataSettings2 settings, Rectangle2 imageBounds, RawDataProcessor delegate, boolean interlaced) {
        final Rectangle2 bnds = image.getBounds();
        final int offsetX = bnds.getX() - imageBounds.getX();
        final int offsetY = bnds.getY() - imageBounds.getY();
        this.offset = new Point2(offsetX, offsetY);

        imageBounds.copyTo(this.imageBounds);

        // Interlaced handling is used only when it is asked for and the two bounds differ; equal
        // bounds always pass blocks straight through.
        this.interlaced = !bnds.equals(imageBounds) && interlaced;

        setupDelegate(image, imageBounds, delegate, settings);
    }

    public ByteInterlacedProcessor(RasterImage3 image, RawDataSettings2 settings, Rectangle2 imageBounds, RawDataProcessor delegate) {
        this(image, settings, imageBounds, delegate, false);
    }

    @Override
    public void process(Rectangle2 r, byte[] data, Point2 topLeft, Point2 bottomRight) {
        // The shift is applied to a copy, so the caller's rectangle is left unchanged.
        final Rectangle2 rect = r.copy();
        rect.setX(rect.getX() + this.offset.getX());
        rect.setY(rect.getY() + this.offset.getY());

        if (this.interlaced) {
            // Derived from the block size: 30 bytes for a 5x2 block gives 3. A block with zero
            // width or height makes this integer division throw ArithmeticException.
            this.bytesPerPixel = data.length / (rect.getWidth() * rect.getHeight());
            this.fillTopRows(rect);
            this.processInterlaced(rect, data, topLeft, bottomRight);
        } else {
            this.delegate.process(rect, data, topLeft, bottomRight);
        }
    }

    /**
     * The palette is ignored; the pixels take the same path as in the overload without it.
     */
    @Override
    public void process(Rectangle2 imageBounds, byte[] pixels, Point2 topLeft, Point2 bottomRight, Binding palette) {
        process(imageBounds, pixels, topLeft, bottomRight);
    }

    public void flushPending() {
        if (this.interlaced) {
            // The rows from rowsDone to the bottom are sent as zero bytes. If no block has arrived
            // yet, bytesPerPixel is 0 and the blank buffer has length 0.
            if (this.rowsDone < this.imageBounds.getHeight()) {
                this.fillBlank(new Rectangle2(0, this.rowsDone, this.imageBounds.getWidth(), this.imageBounds.getHeight() - this.rowsDone));
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // A ByteBufferedStage delegate, as setupDelegate creates, is released and dropped before
        // the base class releases its own resources.
        if (this.delegate instanceof ByteBufferedStage) {
            ((ByteBufferedStage)this.delegate).release();
            this.delegate = null;
        }

        super.releaseManagedResources();
    }

    private void fillTopRows(Rectangle2 imageBounds) {
        if (this.rowWidth < 0) {
            this.rowWidth = imageBounds.getWidth();
        } else if (this.rowWidth != imageBounds.getWidth()) {
            throw new ImagingException("Support only interlaced processing.");
        }

        // For example, rowsDone 0 and a block at y 4 sends rows 0 to 3 as blanks, leaving rowsDone
        // at 4 so the block passes the check in processInterlaced.
        if (this.rowsDone < imageBounds.getY()) {
            this.fillBlank(new Rectangle2(0, this.rowsDone, this.imageBounds.getWidth(),
                    imageBounds.getY() - this.rowsDone));
        }
    }

    private void processInterlaced(Rectangle2 r, byte[] data, Point2 topLeft, Point2 bottomRight) {
        // A block must start exactly where output stopped; one starting above or below rowsDone
        // throws.
        if (this.rowsDone != r.getY()) {
            throw new ImagingException("Incorrect current bottom.");
        }

        final int rowCount = r.getHeight();

        if (r.getWidth() < this.imageBounds.getWidth()) {
            final Rectangle2 rect = new Rectangle2(0, this.rowsDone, this.imageBounds.getWidth(), rowCount);
            final byte[] dt = new byte[rect.getWidth() * rect.getHeight() * this.bytesPerPixel];

            final int xOffset = r.getX() * this.bytesPerPixel;
            final int rWidth = r.getWidth() * this.bytesPerPixel;
            // For example, bounds width 10, block x 2, width 5 and 3 bytes per pixel give xOffset
            // 6, rWidth 15 and rightPadding 9, so each 30-byte output row holds the block at bytes
            // 6 to 20 with zeros around it.
            final int rightPadding = (this.imageBounds.getWidth() - r.getRight()) * this.bytesPerPixel;

            // spread each narrow source row into a full-width row
            int dstOffset = 0, srcOffset = 0;
            for (int i = 0; i < rowCount; i++) {
                dstOffset += xOffset;
                System.arraycopy(data, srcOffset, dt, dstOffset, rWidth);
                dstOffset += rWidth + rightPadding;
                srcOffset += rWidth;
            }

            this.delegate.process(rect, dt, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        } else {
            this.delegate.process(r, data, topLeft, bottomRight);
        }

        this.rowsDone += rowCount;
    }

    private void fillBlank(Rectangle2 imageBounds) {
        final byte[] data = new byte[imageBounds.getWidth() * imageBounds.getHeight() * this.bytesPerPixel];
        this.delegate.process(imageBounds, data, imageBounds.getLocation(), new Point2(imageBounds.getRight(), imageBounds.getBottom()));
        this.rowsDone += imageBounds.getHeight();
    }

    private void setupDelegate(RasterImage3 image, Rectangle2 imageBounds, RawDataProcessor delegate, RawDataSettings2 settings) {
        // When EvaluationWatermark.isEvaluation reports true for the image, the caller's delegate
        // is wrapped in a ByteBufferedStage, and all output flows through that wrapper.
        if (EvaluationWatermark.isEvaluation(image)) {
            this.delegate = new ByteBufferedStage(image, imageBounds, delegate, settings);
        } else {
            this.delegate = delegate;
        }
    }
}
