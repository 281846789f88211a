/*
 * Keeps the area and pixel array from the last applyPixels call, and process writes ARGB32 pixels
 * to the image from that stored array. An identical area is saved straight from the array; any
 * other area is cut out row by row, so the requested area must lie inside the stored one.
 * Subclasses set lastArea and lastPixels in applyPixels before process can copy from them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;

public abstract class BasePixelProcessor implements PaintOperation {
    /**
     * Starts as a default Rectangle and is overwritten in place by copyAreaTo, so the field object
     * itself is never replaced.
     */
    private final com.belvovio.viewer.internal.drawing7.Rectangle lastArea = new com.belvovio.viewer.internal.drawing7.Rectangle();
    private int[] lastPixels;
    protected com.belvovio.viewer.internal.drawing7.RasterImage image;

    public BasePixelProcessor(com.belvovio.viewer.internal.drawing7.RasterImage image) {
        this.image = image;
    }

    protected com.belvovio.viewer.internal.drawing7.Rectangle getLastArea() {
        return lastArea;
    }

    protected void copyAreaTo(com.belvovio.viewer.internal.drawing7.Rectangle area) {
        area.copyTo(lastArea);
    }

    protected int[] getLastPixels() {
        return lastPixels;
    }

    protected void setLastPixels(int[] lastPixels) {
        this.lastPixels = lastPixels;
    }

    public abstract void applyPixels(com.belvovio.viewer.internal.drawing7.Rectangle area, Bitmap2 processedBitmap, int[] originalPixels);

    @Override
    public void process(com.belvovio.viewer.internal.drawing7.Rectangle areaToProcess) {
        int bottom = areaToProcess.getBottom();
        int top = areaToProcess.getTop();
        // Comparing all four edges lets a request for exactly the stored area skip allocation and
        // copying.
        if (areaToProcess.getLeft() == lastArea.getLeft() && top == lastArea.getTop() &&
                areaToProcess.getRight() == lastArea.getRight() && bottom == lastArea.getBottom()) // if it is the same rect as loaded before
        {
            image.saveArgb32Pixels(areaToProcess, getLastPixels());
            return;
        }

        // otherwise copy the requested sub-area out of the stored pixels

        int pixelsWidth = areaToProcess.getWidth();
        int[] pixelsBuffer;
        try {
            // Width times height is multiplied as a long, so the product is not wrapped in int
            // arithmetic before the narrowing cast.
            pixelsBuffer = new int[(int) (((long) pixelsWidth) * areaToProcess.getHeight())];
        } catch (com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArithmeticException e) {
            throw new OutOfMemoryError();
        } catch (ArithmeticException e) {
            throw new OutOfMemoryError();
        }

        int[] lastPixels = getLastPixels();
        // Example: stored area left 10, top 20, width 100; requested left 15, top 22, width 30,
        // height 2 gives startIndex 5. Row 22 copies from index 205 to 0, and row 23 copies from
        // 305 to 30.
        int startIndex = areaToProcess.getLeft() - lastArea.getLeft();
        for (int line = top; line < bottom; line++) {
            // The source uses the stored width as its row stride, while the target uses the
            // requested width.
            int sourceIndex = startIndex + (line - lastArea.getTop()) * lastArea.getWidth();
            int targetIndex = (line - top) * pixelsWidth;
            System.arraycopy(lastPixels, sourceIndex, pixelsBuffer, targetIndex, pixelsWidth);
        }

        image.saveArgb32Pixels(areaToProcess, pixelsBuffer);
    }
}
