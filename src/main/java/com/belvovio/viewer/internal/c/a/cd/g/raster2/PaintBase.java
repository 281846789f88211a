/*
 * Holds the last painted region and its pixel buffer for a painter. On flush it saves either that
 * whole buffer or a sub-rectangle of it to the image. Subclasses set the bounds and buffer in
 * paint, so flush must follow a paint.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.exceptions2.ArithmeticOverflowException;

public abstract class PaintBase implements Flusher {
    private Rectangle2 cachedBounds = new Rectangle2();

    private int[] pixels;

    protected RasterImageBase image;

    public PaintBase(RasterImageBase imageBase) {
        image = imageBase;
    }

    protected void copyCachedBounds(Rectangle2 changedBounds) {
        changedBounds.copyTo(cachedBounds);
    }

    protected int[] getPixels() {
        return pixels;
    }

    protected void setPixels(int[] value) {
        pixels = value;
    }


    public abstract void paint(Rectangle2 changedBounds, RasterBitmap cachedBmp, int[] vVec);


    @Override
    public void flush(Rectangle2 updatedBounds) {
        // maxX takes the bottom edge and maxY the top; the loop below uses them as the row range
        // from top to bottom.
        int maxX = updatedBounds.getBottom();
        int maxY = updatedBounds.getTop();
        // An exact match of all four edges saves the cached buffer as is, without building a new
        // array.
        if ((updatedBounds.getLeft() == cachedBounds.getLeft()) && (maxY == cachedBounds.getTop()) &&
                (updatedBounds.getRight() == cachedBounds.getRight()) &&
                (maxX == cachedBounds.getBottom())) {
            image.savePixels(updatedBounds, getPixels());
        } else {
            int updatedWidth = updatedBounds.getWidth();
            int[] pixels;

            try {
                pixels = new int[(int) ((long) updatedWidth * updatedBounds.getHeight())];
            } catch (ArithmeticOverflowException ae) {
                throw new OutOfMemoryError();
            } catch (ArithmeticException ae2) {
                throw new OutOfMemoryError();
            }

            int[] cachedPixels = getPixels();
            // The updated rectangle must lie within the cached one, or arraycopy runs out of
            // range. Example: cached at (10,20) with width 50 and updated at (15,22) with width 8;
            // row 22 copies 8 pixels from index 5 + 2*50 = 105 to destination index 0.
            int offset = updatedBounds.getLeft() - cachedBounds.getLeft();
            for (int y = maxY; y < maxX; y++) {
                System.arraycopy(cachedPixels,
                        offset + (y - cachedBounds.getTop()) * cachedBounds.getWidth(),
                        pixels,
                        (y - maxY) * updatedWidth,
                        updatedWidth);
            }
            image.savePixels(updatedBounds, pixels);
        }
    }
}
