package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.LongTransform;
import com.belvovio.viewer.internal.render.callbacks.PathShape;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;

/**
 * Writes color rows to the underlying writer, shifting them by the offset of the update region
 * and, when buffering is needed, filling the rows up to the full region.
 */
public class InterlacedRowProcessor extends DisposableBase implements LongTransform, ScanlineSink {
    /**
     * Copy of the update region. processedRows counts the rows already sent within it, from the
     * top.
     */
    private final Rectangle2 region = new Rectangle2();
    private PointInt offset = new PointInt();
    private boolean needsBuffering = false;
    private ScanlineSink target;
    private int processedRows = 0;
    /**
     * Stays at -1 until the first buffered chunk fixes the row width.
     */
    private int stride = -1;

    /**
     * Initializes the processor for the specified update region of the image.
     *
     * @param owner The image whose bounds are used to compute the offset.
     * @param updateRegion A region which have to be updated.
     * @param writer The color row writer.
     */
    public InterlacedRowProcessor(RasterImage2 owner, Rectangle2 updateRegion, ScanlineSink writer, PathShape clip, boolean needsBuffering) {
        Rectangle2 imageRect = owner.getBounds().copy();
        // Offset is the image origin minus the region origin. Example: image at (0,0) and region
        // at (10,20) give (-10,-20), which turns image coordinates into region-relative ones.
        int offsetX = imageRect.getX() - updateRegion.getX();
        int offsetY = imageRect.getY() - updateRegion.getY();
        this.offset = new PointInt(offsetX, offsetY);
        updateRegion.copyTo(this.region);
        // Buffering is dropped when the region covers the whole image.
        this.needsBuffering = imageRect.equals(updateRegion.copy()) ? false : needsBuffering;
        initialize(owner, updateRegion.copy(), writer, clip);
    }
    /**
     * Initializes the processor for the specified update region of the image without buffering.
     *
     * @param owner The image whose bounds are used to compute the offset.
     * @param updateRegion A region which have to be updated.
     * @param writer The color row writer.
     */
    public InterlacedRowProcessor(RasterImage2 owner, Rectangle2 updateRegion, ScanlineSink writer, PathShape clip) {
        this(owner, updateRegion.copy(), writer, clip, false);
    }

    /**
     * Renders row color data, shifting the target region by the offset of the update region.
     *
     * @param updateRegion A region to update.
     * @param colors An source color data.
     * @param offset The colors data offset.
     * @param stride The strite of color data.
     */
    public final void render(Rectangle2 updateRegion, int[] colors, PointInt offset, PointInt stride) {
        // The caller's rectangle is shifted in place.
        updateRegion.setX(updateRegion.getX() + this.offset.getX());
        updateRegion.setY(updateRegion.getY() + this.offset.getY());
        if (this.needsBuffering) {
            this.validateStride(updateRegion.copy());
            this.writeRows(updateRegion.copy(), colors, offset.copyPoint(), stride.copyPoint());
        } else {
            this.target.render(updateRegion.copy(), colors, offset.copyPoint(), stride.copyPoint());
        }
    }
    /**
     * Writes the rest of buffer which was not yet passed to underlying writer.
     */
    public final void flushRemainder() {
        if (this.needsBuffering && this.processedRows < this.region.getHeight()) {
            // Pads the missing bottom rows with zeros. Example: height 100 with 60 rows done sends
            // 40 blank rows.
            this.writeBlankRows(new Rectangle2(0, this.processedRows, this.region.getWidth(), this.region.getHeight() - this.processedRows).copy());
        }
    }

    /**
     * Delegates to the target when it is a {@link LongTransform}; otherwise returns 0.
     */
    public final long apply(long value) {
        // Returns 0 when the target is not a LongTransform.
        long retval = 0;
        LongTransform transform = CharFactory.as(this.target, LongTransform.class);
        if (transform != null) {
            retval += transform.apply(value);
        }
        return retval;
    }

    /**
     * Clear inner components of the object.
     */
    @Override
    protected void onDispose() {
        // Only a ForwardingPixelWriter target is flushed and dropped.
        if (CharFactory.is(this.target, ForwardingPixelWriter.class)) {
            ((ForwardingPixelWriter) this.target).flush();
            this.target = null;
        }
        super.onDispose();
    }

    /**
     * Initializes with specified color row writer.
     *
     * @param owner The image.
     * @param updateRegion A region which have to be updated.
     * @param writer Color row writer.
     */
    private void initialize(RasterImage2 owner, Rectangle2 updateRegion, ScanlineSink writer, PathShape clip) {
        // Only the writer is kept. The other arguments are unused.
        this.target = writer;
    }

    private void validateStride(Rectangle2 rowSize) {
        // Every buffered chunk must have the width of the first one.
        if (this.stride < 0) {
            this.stride = rowSize.getWidth();
        } else if (this.stride != rowSize.getWidth()) {
            throw new XmpBaseException("Support only interlaced processing.");
        }
        // Rows between processedRows and the chunk's top are sent as zeros, so writeRows sees a
        // contiguous top.
        if (this.processedRows < rowSize.getY()) {
            this.writeBlankRows(new Rectangle2(0, this.processedRows, this.region.getWidth(), rowSize.getY() - this.processedRows).copy());
        }
    }

    private void writeRows(Rectangle2 rect, int[] argb, PointInt offset, PointInt size) {
        // Chunks must arrive top to bottom with no gap or overlap.
        if (this.processedRows != rect.getY()) {
            throw new XmpBaseException("Incorrect current bottom.");
        }
        if (rect.getWidth() < this.region.getWidth()) {
            Rectangle2 targetRegion = new Rectangle2(0, this.processedRows, this.region.getWidth(), rect.getHeight());
            // New int arrays are zero-filled, so the left and right padding stays 0.
            int[] targetArgb = new int[targetRegion.getWidth() * targetRegion.getHeight()];
            int sourceLeft = rect.getX();
            int sourceStride = rect.getWidth();
            // Right padding, measured in region-relative coordinates. Example: region width 100,
            // chunk at x 20, width 50 gives 100 - 70 = 30. So 20 + 50 + 30 = 100, one full row.
            int targetStride = this.region.getWidth() - rect.getRight();
            for (int i = 0, targetOffset = 0, sourceOffset = 0; i < rect.getHeight(); i++, targetOffset += sourceLeft + sourceStride + targetStride, sourceOffset += sourceStride) {
                System.arraycopy(argb, sourceOffset, targetArgb, targetOffset + sourceLeft, sourceStride);
            }
            this.target.render(targetRegion.copy(), targetArgb, targetRegion.getLocation().copyPoint(),
                    new PointInt(targetRegion.getRight(), targetRegion.getBottom()));
        } else {
            this.target.render(rect.copy(), argb, offset.copyPoint(), size.copyPoint());
        }
        this.processedRows += rect.getHeight();
    }

    private void writeBlankRows(Rectangle2 rect) {
        // Blank rows are all-zero ints.
        int[] array = new int[rect.getWidth() * rect.getHeight()];
        this.target.render(rect.copy(), array, rect.getLocation().copyPoint(), new PointInt(rect.getRight(), rect.getBottom()));
        this.processedRows += rect.getHeight();
    }
}
