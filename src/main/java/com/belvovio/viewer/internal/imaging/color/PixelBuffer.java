/*
 * Collects 64-bit pixels for a fixed rectangle from scanline blocks that may cover all of it or
 * only part of it. Pixels are stored row by row with a stride equal to the rectangle's width, and
 * block areas outside the rectangle are clipped away.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions.OverflowException2;
import com.belvovio.viewer.internal.render.callbacks.LongScanlineSink;

class PixelBuffer implements LongScanlineSink {
    private long[] pixels;
    private final Rectangle2 bounds = new Rectangle2();

    public PixelBuffer(Rectangle2 rectangle2) {
        rectangle2.copyTo(this.bounds);
    }

    public final Rectangle2 getRectangle() {
        return this.bounds;
    }

    public final long[] getPixels() {
        return this.pixels;
    }

    /**
     * Always throws, because only the long-based renderLongs path is supported.
     */
    public final void render(Rectangle2 rectangle2, int[] value, PointInt location, PointInt size) {
        throw new NotSupportedException2(StringUtils.concat(new String[] {"The processor ", ObjectUtils.getTypeOf(this).getName(), " doesn't work with 32-bit data."}));
    }

    public final void renderLongs(Rectangle2 sourceRegion, long[] value, PointInt location, PointInt size) {
        if (sourceRegion.equals(getRectangle().copy())) {
            // An exact match adopts the caller's array as the buffer instead of copying it.
            this.pixels = value;
        } else {
            Rectangle2 intersection = Rectangle2.intersect(getRectangle().copy(), sourceRegion.copy()).copy();
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                if (this.pixels == null) {
                    try {
                        // Allocated only on the first partial block; width times height is
                        // multiplied as a long before the cast to int.
                        this.pixels = new long[(int)((long)getRectangle().getWidth() * getRectangle().getHeight())];
                    } catch (OutOfMemoryError ignored) {
                        throw new XmpBaseException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (OverflowException2 ignored) {
                        throw new XmpBaseException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }
                // Both offsets point to the first intersected row, each measured in its own
                // buffer's width.
                int sourceOffset = (intersection.getTop() - sourceRegion.getTop()) * sourceRegion.getWidth();
                int destinationOffset = (intersection.getTop() - getRectangle().getTop()) * getRectangle().getWidth();
                if ((sourceRegion.getLeft() == getRectangle().getLeft()) && (sourceRegion.getRight() == getRectangle().getRight())) {
                    // With equal left and right edges the rows are contiguous in both buffers, so
                    // one copy of width times height elements is enough.
                    System.arraycopy(value, sourceOffset, this.pixels, destinationOffset, intersection.getWidth() * intersection.getHeight());
                } else {
                    // Otherwise rows are copied one at a time: for bounds at left 0, top 0, width
                    // 100 and a source at left 10, top 20, width 30, height 10, the source offset
                    // starts at 0 and the destination offset at 2010, and each of the 10 rows
                    // copies 30 values, advancing the offsets by 30 and 100.
                    int offset = sourceOffset + (intersection.getLeft() - sourceRegion.getLeft());
                    int destinationOffsetLocal = destinationOffset + (intersection.getLeft() - getRectangle().getLeft());
                    int sourceStride = sourceRegion.getWidth();
                    int destinationStride = getRectangle().getWidth();
                    for (int i = 0; i < intersection.getHeight(); i++) {
                        System.arraycopy(value, offset, this.pixels, destinationOffsetLocal, intersection.getWidth());
                        offset += sourceStride;
                        destinationOffsetLocal += destinationStride;
                    }
                }
            }
        }
    }
}
