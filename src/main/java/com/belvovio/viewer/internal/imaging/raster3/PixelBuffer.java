/*
 * Assembles the pixels of a fixed rectangle from regions delivered one processInts call at a time.
 * A region whose rectangle equals the bounds is adopted as the whole array. Any other region has
 * its overlap with the bounds copied into a width × height array, allocated on first need and laid
 * out row-major from the bounds' top-left corner. getPixels returns that array, which is null
 * until an overlapping region arrives.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.engine.imaging.core.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.engine.imaging.core.model.contracts.IntRowSink;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;

/**
 * @skip
 */
public class PixelBuffer implements IntRowSink {

    private int[] pixels;
    IntRect bounds = new IntRect();


    /**
     * Creates an instance.
     * @param bounds buffer dimension
     */
    public PixelBuffer(IntRect bounds) {
        bounds.copyTo(this.bounds);
    }

    /**
     * Gets the pixel buffer with data
     */
    public final int[] getPixels() {
        return pixels;
    }

    /**
     * Processes the integer image region values.
     *
     * @param buffer buffer rectangle
     * @param region region values in default ARGB format
     * @param start region start point
     * @param end region end point
     */
    @Override
    public final void processInts(IntRect buffer, int[] region, IntPoint start, IntPoint end) {
        // On an exact match the region array itself is kept, not copied, so it has to hold the
        // bounds' width × height values in the same row-major layout.
        if (buffer.equals(this.bounds.copy())) {
            pixels = region;
        } else {
            IntRect destPart = IntRect.intersect(this.bounds.copy(), buffer.copy()).copy();
            // A region that misses the bounds entirely is ignored and leaves pixels as it was.
            if (destPart.getWidth() > 0 && destPart.getHeight() > 0) {
                if (this.pixels == null) {
                    // The size is multiplied in long, and an allocation failure is reported as
                    // XmpRuntimeException.
                    try {
                        this.pixels = new int[(int) ((long) this.bounds.getWidth()
                                * (long) this.bounds.getHeight())];
                    } catch (OutOfMemoryError e) {
                        throw new XmpRuntimeException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (OutOfRangeException e) {
                        throw new XmpRuntimeException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }

                int srcOffset = (destPart.getTop() - buffer.getTop()) * buffer.getWidth();
                int dstOffset = (destPart.getTop() - this.bounds.getTop()) * this.bounds.getWidth();
                // Equal left and right edges mean rows are contiguous in both arrays, so one copy
                // is enough. With bounds at left 0, top 0, 10 × 10 and a buffer at left 0, top 4,
                // 10 wide and 3 high, srcOffset is 0, dstOffset is 40 and 30 values are copied.
                if (buffer.getLeft() == this.bounds.getLeft() && buffer.getRight() == this.bounds.getRight()) {
                    System.arraycopy(region, srcOffset, this.pixels, dstOffset, destPart.getWidth() * destPart.getHeight());
                } else {
                    // Otherwise each overlapping row is copied separately. With bounds at left 0,
                    // top 0, 10 × 10 and a buffer at left 2, top 3, 4 wide and 2 high, copying
                    // starts at source 0 and target 32, moves 4 values per row, then advances the
                    // source by 4 and the target by 10.
                    int srcRobust = srcOffset + (destPart.getLeft() - buffer.getLeft());
                    int dstRobust = dstOffset + (destPart.getLeft() - this.bounds.getLeft());
                    int srcLength = buffer.getWidth();
                    int dstLength = this.bounds.getWidth();

                    for (int y = 0; y < destPart.getHeight(); ++y) {
                        System.arraycopy(region, srcRobust, this.pixels, dstRobust, destPart.getWidth());
                        srcRobust += srcLength;
                        dstRobust += dstLength;
                    }
                }
            }

        }
    }
}
