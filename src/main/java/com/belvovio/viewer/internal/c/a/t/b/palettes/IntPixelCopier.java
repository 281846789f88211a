/*
 * Assembles decoded 32-bit pixel regions into one row-major buffer covering the rectangle given to
 * the constructor. A region equal to that rectangle becomes the buffer itself. Any other region
 * has only its overlap with the bounds copied into a bounds-sized buffer that is allocated when
 * first needed. getPixels returns the buffer built so far, or null before any equal or overlapping
 * region arrives.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.common.imaging.core.exceptions.ArrayTooLargeException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

/**
 A class implementing RegionFilter that copies the decoded pixels of the image in an array of 32-bit pixels.
 */
public class IntPixelCopier implements RegionFilter {
    private int[] pixels;

    public final int[] getPixels(){
        return pixels;
    }
    /**
     * Destination area filled by copyTo in the constructor; its width is the row stride of pixels.
     */
    IntRectangle bounds = new IntRectangle();

    public IntPixelCopier(IntRectangle bounds)
    {
        bounds.copyTo(this.bounds);
    }

    @Override
    public final void filter(IntRectangle rectangle, int[] data, IntPoint loadedImagePoint, IntPoint fullImagePoint)
    {
        // An identical region already has the result's layout, so its array is kept by reference,
        // and later partial regions then write into that same array.
        if (rectangle.equals(bounds.copy()))
        {
            this.pixels = data;
        }
        else
        {
            IntRectangle intersection = IntRectangle.intersect(bounds.copy(), rectangle.copy()).copy();
            if ((intersection.getWidth() > 0) && (intersection.getHeight() > 0))
            {
                if (this.pixels == null)
                {
                    try
                    {
                        // Allocated once, on the first partial region, with width times height
                        // computed in long; later calls reuse it.
                        this.pixels = new int[(int) (bounds.getWidth() * ((long)bounds.getHeight()))];
                    }
                    catch (OutOfMemoryError ex)
                    {
                        throw new XmpException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (ArrayTooLargeException ex) {
                        throw new XmpException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }

                // Index of the first overlapping row in each array; e.g. bounds top 10 width 100
                // and region top 30 width 100 give srcIndex 0 and destIndex 2000.
                int srcIndex = ((intersection.getTop() - rectangle.getTop()) * rectangle.getWidth());
                int destIndex = ((intersection.getTop() - bounds.getTop()) * bounds.getWidth());
                // Matching left and right edges mean equal strides and contiguous rows, so a
                // single copy of width times height elements covers every row.
                if ((rectangle.getLeft() == bounds.getLeft()) && (rectangle.getRight() == bounds.getRight()))
                {
                    // we can copy batches
                    System.arraycopy(data, srcIndex, this.pixels, destIndex, (intersection.getWidth() * intersection.getHeight()));
                }
                else
                {
                    // Shift both indices to the first overlapping column; after that, each row
                    // advances by its own array's width.
                    srcIndex += ((intersection.getLeft() - rectangle.getLeft()));
                    destIndex += ((intersection.getLeft() - bounds.getLeft()));
                    // we have to copy separate lines
                    int srcStride = rectangle.getWidth();
                    int destStride = bounds.getWidth();
                    for (int row = 0; row < intersection.getHeight(); row++)
                    {
                        System.arraycopy(data, srcIndex, this.pixels, destIndex, intersection.getWidth());
                        srcIndex += srcStride;
                        destIndex += destStride;
                    }
                }
            }
        }
    }
}
