/*
 * Stores one int per pixel of a fixed rectangle in row-major order, addressing pixel (x, y) by its
 * offset from the rectangle's left and top. Writes that fall outside the array are dropped and
 * reads outside it return 0. getRegion returns the whole array whatever region is asked for.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public final class RectangularPixelBuffer implements com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IRasterTransform {
    
    private final com.belvovio.viewer.internal.drawing7.Rectangle2 rectangle;
    private final int[] pixels;
    private final int pixelCount;

    public RectangularPixelBuffer(com.belvovio.viewer.internal.drawing7.Rectangle2 rectangle) {
        this.rectangle = rectangle;
        this.pixels = new int[rectangle.getWidth() * rectangle.getHeight()];
        this.pixelCount = this.pixels.length;
    }

    @Override
    public final void transformRows(int x, int y, int[] source) {
        int index = toIndex(x, y);

        // The index is linear, so a run can continue past the end of a row into the rows that
        // follow. With index -3, 10 source values and a 100-pixel buffer, startIndex is 0 and
        // endIndex is 7, so source[3..9] lands in pixels[0..6].
        final int startIndex = MathUtils.max(index, 0);
        final int endIndex = MathUtils.min(index + source.length, this.pixels.length);

        if (startIndex < 0 || endIndex < 0 || startIndex >= this.pixelCount
            || endIndex > this.pixelCount) return;

        System.arraycopy(source, startIndex - index, this.pixels, startIndex,
                         endIndex - startIndex);
    }

    @Override
    public final void setPixel(int x, int y, int pixel) {
        int index = toIndex(x, y);
        if (index < 0 || index >= this.pixelCount) return;

        this.pixels[index] = pixel;
    }

    @Override
    public final int[] getRegion(com.belvovio.viewer.internal.drawing7.Rectangle2 region) {
        return this.getPixels();
    }

    @Override
    public final int mapValue(int x, int y) {
        int index = toIndex(x, y);
        if (index < 0 || index >= this.pixelCount) return 0;

        return this.pixels[index];
    }

    public final int[] getPixels() {
        return TypeHelper.cast(this.pixels, int[].class);
    }

    private int toIndex(int x, int y) {
        // Only the combined index is range-checked by callers, so an x beyond the rectangle's
        // width reaches a neighbouring row when the total stays in range.
        return x - this.rectangle.getLeft() + this.rectangle.getWidth() * (y - this.rectangle.getTop());
    }
}
