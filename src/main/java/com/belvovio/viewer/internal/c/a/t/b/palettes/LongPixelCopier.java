/*
 * Assembles 64-bit pixel regions into one row-major long array covering the rectangle given to the
 * constructor. Each filterLongs call either adopts a region equal to the bounds as the result
 * array, or copies the region's overlap with the bounds into a bounds-sized array that is
 * allocated when first needed. The copy runs either as one block or row by row. The 32-bit entry
 * point filter always throws, so data must arrive through filterLongs. getLongPixels returns the
 * accumulated array, or null until an equal or overlapping region has arrived.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.common.imaging.core.exceptions.ArrayTooLargeException;
import com.belvovio.viewer.internal.common.imaging.core.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.common.imaging.core.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongRegionFilter;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

/**
 A class implementing LongRegionFilter that copies the decoded pixels of the image in an array of 64-bit pixels.
 */
class LongPixelCopier implements LongRegionFilter {
    /**
     * Null until the first equal or overlapping region; afterwards it holds the row-major pixels
     * of the bounds area.
     */
    private long[] longPixels;
    /**
     * Exposed through getBounds, which returns this same instance, so a caller changing it changes
     * the target of later copies.
     */
    private final IntRectangle bounds = new IntRectangle();

    public final IntRectangle getBounds() {
        return bounds;
    }

    public final long[] getLongPixels() {
        return longPixels;
    }

    public LongPixelCopier(IntRectangle bounds)
    {
        bounds.copyTo(this.bounds);
    }

    @Override
    public final void filter( IntRectangle rectangle, int[] data, IntPoint loadedImagePoint, IntPoint fullImagePoint)
    {
        // Rejects 32-bit input outright; the message names the runtime class of this copier.
        throw new NotSupportedException2(StringHelper.concatStrings(new String[] { "The processor ", ObjectUtils.getTypeOf(this).getName(), " doesn't work with 32-bit data." }));
    }

    @Override
    public final void filterLongs(IntRectangle rectangle, long[] data, IntPoint loadedImagePoint, IntPoint fullImagePoint)
    {
        // Equal regions are adopted by reference, not copied.
        if (rectangle.equals(this.getBounds().copy()))
        {
            this.longPixels = data;
        }
        else
        {
            IntRectangle intersection = IntRectangle.intersect(this.getBounds().copy(), (rectangle.copy())).copy();
            // An empty overlap, including contact on an edge only, leaves the state unchanged.
            if ((intersection.getWidth() > 0) && (intersection.getHeight() > 0))
            {
                if (this.longPixels == null)
                {
                    try
                    {
                        // Both allocation failure and an oversize array surface as XmpException;
                        // the product is formed in long before the int cast.
                        this.longPixels = new long[(int) (this.getBounds().getWidth() * ((long)this.getBounds().getHeight()))];
                    }
                    catch (OutOfMemoryError ex)
                    {
                        throw new XmpException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (ArrayTooLargeException ex) {
                        throw new XmpException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }

                // Row offsets; e.g. a region with top 5 and width 64 over bounds with top 0 and
                // width 64, overlapping from top 5, gives srcIndex 0 and destIndex 320.
                int srcIndex = ((intersection.getTop() - rectangle.getTop()) * rectangle.getWidth());
                int destIndex = ((intersection.getTop() - this.getBounds().getTop()) * this.getBounds().getWidth());
                if ((rectangle.getLeft() == this.getBounds().getLeft()) && (rectangle.getRight() == this.getBounds().getRight()))
                {
                    // we can copy batches
                    System.arraycopy(data, srcIndex, this.longPixels, destIndex, (intersection.getWidth() * intersection.getHeight()));
                }
                else
                {
                    // Column offsets for the row-by-row path; e.g. bounds left 0, region left 16
                    // and overlap left 16 add 0 to srcIndex and 16 to destIndex.
                    srcIndex += ((intersection.getLeft() - rectangle.getLeft()));
                    destIndex += ((intersection.getLeft() - this.getBounds().getLeft()));
                    // we have to copy separate lines
                    int srcStride = rectangle.getWidth();
                    int destStride = this.getBounds().getWidth();
                    for (int row = 0; row < intersection.getHeight(); row++)
                    {
                        System.arraycopy(data, srcIndex, this.longPixels, destIndex, intersection.getWidth());
                        srcIndex += srcStride;
                        destIndex += destStride;
                    }
                }
            }
        }
    }
}
