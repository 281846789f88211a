/*
 * Collects 64-bit pixel chunks into a buffer for one fixed target rectangle. Each processLongs
 * call passes a source rectangle and its pixels, and the part that overlaps the target is copied
 * into a row-major buffer whose width is the target's width. A chunk whose rectangle equals the
 * target is kept by reference instead of being copied. Input of 32-bit pixels is rejected with an
 * exception.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;

class PartialPixelLoader implements com.belvovio.viewer.internal.components.imaging.engine.core.pixels.LongRowSink {
    private final com.belvovio.viewer.internal.drawing8.IntRect rectangle = new com.belvovio.viewer.internal.drawing8.IntRect();

    public PartialPixelLoader(com.belvovio.viewer.internal.drawing8.IntRect rect) {
        // Copies the caller's rectangle, so later changes to the argument do not move the target.
        rect.copyTo(rectangle);
    }

    public final com.belvovio.viewer.internal.drawing8.IntRect getRectangle() {
        return rectangle;
    }

    private long[] pixelData;

    public final long[] getPixelData() {
        return pixelData;
    }

    @Override
    public final void processInts(com.belvovio.viewer.internal.drawing8.IntRect rect, int[] pixels, com.belvovio.viewer.internal.drawing8.IntPoint start, com.belvovio.viewer.internal.drawing8.IntPoint end) {
        throw new com.belvovio.viewer.internal.components.imaging.engine.exceptions.FontFormatException2(com.belvovio.viewer.internal.arrays2.StringUtil.concat("The processor ", com.belvovio.viewer.internal.arrays2.ObjectUtils.getTypeHandle(this).getName(), " doesn't work with 32-bit data."));
    }

    @Override
    public final void processLongs(com.belvovio.viewer.internal.drawing8.IntRect rect, long[] pixels, com.belvovio.viewer.internal.drawing8.IntPoint start, com.belvovio.viewer.internal.drawing8.IntPoint end) {
        // An exact match stores the caller's array without copying; any later partial chunk then
        // writes into that same array.
        if (rect.equals(getRectangle().copy())) {
            pixelData = pixels;
        } else {
            com.belvovio.viewer.internal.drawing8.IntRect intersection = com.belvovio.viewer.internal.drawing8.IntRect.intersect(getRectangle().copy(), rect.copy()).copy();
            // A chunk that does not overlap the target is ignored.
            if (intersection.getWidth() <= 0 || intersection.getHeight() <= 0) {
                return;
            }
            if (pixelData == null) {
                try {
                    // Allocated lazily at target width times height, with the product computed as
                    // a long; for example, 100 by 50 gives 5000 entries. An allocation failure is
                    // rethrown as XmpRuntimeException.
                    pixelData = new long[(int) ((long) getRectangle().getWidth() * getRectangle().getHeight())];
                } catch (OutOfMemoryError e) {
                    throw new XmpRuntimeException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                } catch (com.belvovio.viewer.internal.components.imaging.engine.exceptions.OutOfRangeException e) {
                    throw new XmpRuntimeException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                }
            }
            // Start of the intersection's first row in each buffer; for example, an intersection
            // top of 12, a chunk top of 10 and a chunk width of 200 give srcOffsetY 400.
            int srcOffsetY = (intersection.getTop() - rect.getTop()) * rect.getWidth();
            int targetOffsetY = (intersection.getTop() - getRectangle().getTop()) * getRectangle().getWidth();
            // When the chunk and the target share both left and right edges, the rows are
            // contiguous in both buffers, so a single copy of width times height moves the whole
            // band.
            if (rect.getLeft() == getRectangle().getLeft() && rect.getRight() == getRectangle().getRight()) {
                System.arraycopy(pixels, srcOffsetY, pixelData, targetOffsetY, intersection.getWidth() * intersection.getHeight());
            } else {
                // Otherwise the copy goes row by row from the intersection's left column, and each
                // position advances by its own buffer's width; for example, a target left of 5
                // with a chunk left of 0 adds 5 to srcPos and 0 to targetPos.
                int srcPos = srcOffsetY + (intersection.getLeft() - rect.getLeft());
                int targetPos = targetOffsetY + (intersection.getLeft() - getRectangle().getLeft());
                int srcOffset = rect.getWidth();
                int targetOffset = getRectangle().getWidth();
                for (int i = 0; i < intersection.getHeight(); i++) {
                    System.arraycopy(pixels, srcPos, pixelData, targetPos, intersection.getWidth());
                    srcPos = srcPos + srcOffset;
                    targetPos = targetPos + targetOffset;
                }
            }
        }
    }
}
