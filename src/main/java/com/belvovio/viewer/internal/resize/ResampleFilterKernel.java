/*
 * Shared base for the resampling filters. It keeps the source and target sizes, derives scale
 * factors in both directions, and maps source rectangles to the target pixels they cover. The
 * static create method picks a concrete filter from a numeric resize type. Subclasses implement
 * process, reading their scale factors, downstream processor and memory scope through the getters
 * here. ArcTo and DiagonalPaintContext both use alignRectangle to decide which target pixels an
 * incoming source rectangle can produce.
 */
package com.belvovio.viewer.internal.resize;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

public abstract class ResampleFilterKernel extends DisposableResource implements PixelProcessor {

    /**
     * Source pixels per target pixel, the reciprocals of scaleX and scaleY; used to map target
     * pixel centres back to source coordinates.
     */
    private final double inverseScaleX;
    private final double inverseScaleY;

    private final PixelProcessor processor;
    private final MemoryScope memoryScope;

    private final int sourceWidth;
    private final int sourceHeight;
    private final int targetWidth;
    private final int targetHeight;
    /**
     * Target pixels per source pixel; e.g. 100 source columns to 50 target columns gives 0.5 here
     * and 2.0 in the inverse.
     */
    private final double scaleX;
    private final double scaleY;

    protected ResampleFilterKernel(
        int sourceWidth, int sourceHeight, int targetWidth, int targetHeight,
        PixelProcessor processor,
        MemoryScope memoryScope) {

        this.processor = processor;
        this.memoryScope = memoryScope;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;

        // Double division means a zero source size gives an infinite or NaN scale rather than an
        // exception, and a zero target size makes the inverse infinite.
        this.scaleX = targetWidth / (double) sourceWidth;
        this.scaleY = targetHeight / (double) sourceHeight;
        this.inverseScaleX = 1 / scaleX;
        this.inverseScaleY = 1 / scaleY;
    }

    public double getInverseScaleX() {
        return this.inverseScaleX;
    }

    public double getInverseScaleY() {
        return this.inverseScaleY;
    }

    public PixelProcessor getProcessor() {
        return this.processor;
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public int getSourceWidth() {
        return this.sourceWidth;
    }

    public int getSourceHeight() {
        return this.sourceHeight;
    }

    public int getTargetWidth() {
        return this.targetWidth;
    }

    public int getTargetHeight() {
        return this.targetHeight;
    }

    /**
     * ArcTo and DiagonalPaintContext call releaseUnusedMemory on this scope at the end of each
     * process call.
     */
    protected final MemoryScope getMemoryScope() {
        return this.memoryScope;
    }

    /**
     * Types 1 to 5 give a TiledResizer and 11 to 16 give a ResampleFilter, both of which also
     * receive the type. Types 6 to 10 each have their own class, and any other value throws
     * ArgumentOutOfRangeException.
     */
    public static ResampleFilterKernel create(
        int resizeType,
        int sourceWidth, int sourceHeight,
        int targetWidth, int targetHeight,
        PixelProcessor processor,
        MemoryScope allocator) {

        switch (resizeType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return new TiledResizer(
                    resizeType,
                    sourceWidth, sourceHeight,
                    targetWidth, targetHeight,
                    processor, allocator);
            case 6:
                return new DiagonalPaintContext(
                    sourceWidth, sourceHeight,
                    targetWidth, targetHeight,
                    processor, allocator);
            case 7:
                return new ArcTo(
                    sourceWidth, sourceHeight,
                    targetWidth, targetHeight,
                    processor, allocator);
            case 8:
                return new ClipFilter(
                    sourceWidth, sourceHeight,
                    targetWidth, targetHeight,
                    processor, allocator);
            case 9:
                return new BilinearFilter(
                    sourceWidth, sourceHeight,
                    targetWidth, targetHeight,
                    processor, allocator);
            case 10:
                return new CrossPaintContext(
                    sourceWidth, sourceHeight,
                    targetWidth, targetHeight,
                    processor, allocator);
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return new ResampleFilter(
                    sourceWidth, sourceHeight,
                    targetWidth, targetHeight,
                    processor, resizeType, allocator);
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
    }

    @Override
    public abstract void process(
        Rectangle2 pixelsRectangle,
        int[] pixels,
        Point2 start, Point2 end);

    // Maps a source rectangle to the target rectangle that covers it
    protected final Rectangle2 alignRectangle(Rectangle2 rectangle) {

        // horizontal
        int topRight = TypeHelper.castToInt(rectangle.getRight() * this.scaleX + 0.5);
        // The right and left edges are first scaled and rounded with castToInt. Each is then
        // nudged by one at most, according to where a neighbouring target column's centre lands
        // when mapped back by the inverse scale and truncated.
        int bottomLeft = TypeHelper.castToInt(rectangle.getLeft() * this.scaleX + 0.5);

        // The start moves right if its centre lands left of the source rectangle. With scale 2
        // (inverse 0.5) and left 3, column 6 maps to 6.5 * 0.5 = 3.25, truncated to 3, so 6 stays.
        if ((int) ((bottomLeft + 0.5) * this.inverseScaleX) < rectangle.getLeft()) {
            bottomLeft += 1;
        }

        // The start moves left if the previous column's centre still lands in the first source
        // column; e.g. a rounded start of 7 gives (7 - 0.5) * 0.5 = 3.25, truncated to 3, equal to
        // left, so the start becomes 6.
        if (bottomLeft > 0 && (int) ((bottomLeft - 0.5) * this.inverseScaleX) == rectangle.getLeft()) {
            bottomLeft -= 1;
        }

        // The end is exclusive and moves left if the column before it maps at or past the source
        // right edge; with right 5, an end of 11 gives 10.5 * 0.5 = 5.25, truncated to 5, so the
        // end becomes 10.
        if ((int) ((topRight - 0.5) * this.inverseScaleX) >= rectangle.getRight()) {
            topRight -= 1;
        }

        // The end moves right if column end still maps inside the rectangle, but never past the
        // target width. An end of 10 gives 10.5 * 0.5 = 5.25, truncated to 5, which is not below
        // 5, so it stays and target columns 6 to 9 result.
        if (topRight < this.targetWidth && (int) ((topRight + 0.5) * this.inverseScaleX) < rectangle.getRight()) {
            topRight += 1;
        }

        // vertical
        int topLeft = TypeHelper.castToInt(rectangle.getBottom() * this.scaleY + 0.5);
        // The same adjustments repeat vertically, with topLeft as the bottom edge and bottomRight
        // as the top edge, using scaleY, inverseScaleY and targetHeight.
        int bottomRight = TypeHelper.castToInt(rectangle.getTop() * this.scaleY + 0.5);

        if ((int) ((bottomRight + 0.5) * this.inverseScaleY) < rectangle.getTop()) {
            bottomRight += 1;
        }

        if (bottomRight > 0 && (int) ((bottomRight - 0.5) * this.inverseScaleY) == rectangle.getTop()) {
            bottomRight -= 1;
        }

        if ((int) ((topLeft - 0.5) * this.inverseScaleY) >= rectangle.getBottom()) {
            topLeft -= 1;
        }

        if (topLeft < this.targetHeight && (int) ((topLeft + 0.5) * this.inverseScaleY) < rectangle.getBottom()) {
            topLeft += 1;
        }

        // Callers treat a width or height of zero or less as nothing to produce.
        return new Rectangle2(
            bottomLeft,
            bottomRight,
            topRight - bottomLeft,
            topLeft - bottomRight);
    }
}
