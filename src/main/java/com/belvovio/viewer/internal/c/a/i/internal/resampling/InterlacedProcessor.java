/*
 * Same row-filling processor as the int version, but over a LongPixelProcessor that accepts both
 * int blocks through process and long blocks through process64. Both paths shift the rectangle by
 * the bounds gap and, when interlaced, share one rowsDone counter and one fixed width, so int and
 * long blocks must together arrive in top-down order. Gaps and the remainder padded by
 * flushPending are always sent as long zeros through process64. A CachedInterlaceStage wrapper may
 * be put in front of the delegate and is released here.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.LongPixelProcessor;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.sizing.LongEstimable;

public class InterlacedProcessor extends DisposableObject2 implements LongPixelProcessor, LongEstimable {
    private final Rectangle2 imageBounds = new Rectangle2();
    private final Point2 offset;
    private final boolean interlaced;
    private LongPixelProcessor delegate;
    private int rowsDone = 0;
    private int rowWidth = -1;

    public InterlacedProcessor(RasterImage3 image, Rectangle2 imageBounds, LongPixelProcessor delegate, Palette config, boolean interlaced) {
        final Rectangle2 bnds = image.getBounds();
        final int offsetX = bnds.getX() - imageBounds.getX();
        final int offsetY = bnds.getY() - imageBounds.getY();
        this.offset = new Point2(offsetX, offsetY);

        imageBounds.copyTo(this.imageBounds);

        // Interlaced handling is used only when the flag is set and the image bounds differ from
        // the target bounds.
        this.interlaced = !bnds.equals(imageBounds) && interlaced;

        setupDelegate(image, imageBounds, delegate, config);
    }

    public InterlacedProcessor(RasterImage3 image, Rectangle2 imageBounds, LongPixelProcessor delegate, Palette config) {
        this(image, imageBounds, delegate, config, false);
    }

    @Override
    public final void process(Rectangle2 r, int[] data, Point2 topLeft, Point2 bottomRight) {
        // The shift is written into the caller's rectangle itself.
        r.setX(r.getX() + this.offset.getX());
        r.setY(r.getY() + this.offset.getY());

        if (this.interlaced) {
            this.fillTopRows(r);
            this.processInterlaced(r, data, topLeft, bottomRight);
        } else {
            this.delegate.process(r, data, topLeft, bottomRight);
        }
    }

    @Override
    public final void process64(Rectangle2 r, long[] data, Point2 topLeft, Point2 bottomRight) {
        // The long path shifts and checks exactly as the int path does, against the same rowsDone.
        r.setX(r.getX() + this.offset.getX());
        r.setY(r.getY() + this.offset.getY());

        if (this.interlaced) {
            this.fillTopRows(r);
            this.processInterlaced(r, data, topLeft, bottomRight);
        } else {
            this.delegate.process64(r, data, topLeft, bottomRight);
        }
    }

    public final void flushPending() {
        if (this.interlaced && this.rowsDone < this.imageBounds.getHeight()) {
            this.fillBlank(new Rectangle2(0, this.rowsDone, this.imageBounds.getWidth(), this.imageBounds.getHeight() - this.rowsDone));
        }
    }

    @Override
    public final long estimateCost(long maxBufferSize) {
        long result = 0;

        // Returns the delegate's estimate when TypeHelper.safeCast gives a LongEstimable view of
        // it, otherwise 0.
        final LongEstimable es = TypeHelper.safeCast(this.delegate, LongEstimable.class);
        if (es != null) {
            result += es.estimateCost(maxBufferSize);
        }

        return result;
    }

    @Override
    protected void releaseManagedResources() {
        // Only a CachedInterlaceStage delegate, as setupDelegate creates, is released, which
        // undoes its TextRenderer registration.
        if (TypeHelper.isInstanceOf(this.delegate, CachedInterlaceStage.class)) {
            ((CachedInterlaceStage)this.delegate).release();
            this.delegate = null;
        }

        super.releaseManagedResources();
    }

    private void setupDelegate(RasterImage3 image, Rectangle2 imageBounds, LongPixelProcessor delegate, Palette config) {
        // When EvaluationWatermark.isEvaluation reports true, every block passes through a
        // CachedInterlaceStage before reaching the caller's delegate.
        if (EvaluationWatermark.isEvaluation(image)) {
            this.delegate = new CachedInterlaceStage(image, imageBounds, delegate, config);
        } else {
            this.delegate = delegate;
        }
    }

    private void fillTopRows(Rectangle2 imageBounds) {
        // The width check is shared by both paths, so int and long blocks must all match the first
        // block's width.
        if (this.rowWidth < 0) {
            this.rowWidth = imageBounds.getWidth();
        } else if (this.rowWidth != imageBounds.getWidth()) {
            throw new ImagingException("Support only interlaced processing.");
        }

        // Rows skipped before this block go out as long zeros, even when the block itself is an
        // int block.
        if (this.rowsDone < imageBounds.getY()) {
            this.fillBlank(new Rectangle2(0, this.rowsDone, this.imageBounds.getWidth(),
                    imageBounds.getY() - this.rowsDone));
        }
    }

    private void processInterlaced(Rectangle2 r, int[] data, Point2 topLeft, Point2 bottomRight) {
        if (this.rowsDone != r.getY()) {
            // A block must begin at rowsDone; otherwise it throws.
            throw new ImagingException("Incorrect current bottom.");
        }

        if (r.getWidth() < this.imageBounds.getWidth()) {
            final Rectangle2 rect = new Rectangle2(0, this.rowsDone, this.imageBounds.getWidth(), r.getHeight());
            final int[] dt = new int[rect.getWidth() * rect.getHeight()];

            final int xOffset = r.getX();
            final int rWidth = r.getWidth();
            // For example, bounds width 6 with a block at x 1 of width 3 gives right 4 and
            // rightPadding 2, so each 6-int row is 1 zero, 3 pixels and 2 zeros.
            final int rightPadding = this.imageBounds.getWidth() - r.getRight();

            // spread each narrow source row into a full-width row
            int dstOffset = 0, srcOffset = 0;
            for (int i = 0; i < r.getHeight(); i++) {
                dstOffset += xOffset;
                System.arraycopy(data, srcOffset, dt, dstOffset, rWidth);
                dstOffset += rWidth + rightPadding;
                srcOffset += rWidth;
            }

            this.delegate.process(rect, dt, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        } else {
            this.delegate.process(r, data, topLeft, bottomRight);
        }

        // Advancing by the block height keeps the next block, of either type, aligned with this
        // one's bottom.
        this.rowsDone += r.getHeight();
    }

    private void processInterlaced(Rectangle2 r, long[] data, Point2 topLeft, Point2 bottomRight) {
        if (this.rowsDone != r.getY()) {
            throw new ImagingException("Incorrect current bottom.");
        }

        if (r.getWidth() < this.imageBounds.getWidth()) {
            final Rectangle2 rect = new Rectangle2(0, this.rowsDone, this.imageBounds.getWidth(), r.getHeight());
            // The long buffer is laid out in the same way as the int one, one element per pixel.
            final long[] dt = new long[rect.getWidth() * rect.getHeight()];

            final int xOffset = r.getX();
            final int rWidth = r.getWidth();
            final int rightPadding = this.imageBounds.getWidth() - r.getRight();

            // spread each narrow source row into a full-width row
            int dstOffset = 0, srcOffset = 0;
            for (int i = 0; i < r.getHeight(); i++) {
                dstOffset += xOffset;
                System.arraycopy(data, srcOffset, dt, dstOffset, rWidth);
                dstOffset += rWidth + rightPadding;
                srcOffset += rWidth;
            }

            // A widened long block goes on through process64, placed at x 0 with the full bounds
            // width.
            this.delegate.process64(rect, dt, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        } else {
            this.delegate.process64(r, data, topLeft, bottomRight);
        }

        this.rowsDone += r.getHeight();
    }

    private void fillBlank(Rectangle2 imageBounds) {
        // Blank rows are always long zeros sent through process64, whichever path the real blocks
        // take.
        final long[] data = new long[imageBounds.getWidth() * imageBounds.getHeight()];
        this.delegate.process64(imageBounds, data, imageBounds.getLocation(), new Point2(imageBounds.getRight(), imageBounds.getBottom()));
        this.rowsDone += imageBounds.getHeight();
    }
}
