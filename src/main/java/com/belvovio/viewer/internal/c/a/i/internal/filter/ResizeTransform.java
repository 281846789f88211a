/*
 * Base for transforms that receive source pixels chunk by chunk and produce a destination of a
 * given size. It holds both sizes, the downstream context and the pixel cache. The constructor
 * derives scale factors as destination over source, plus their inverses, which subclasses read
 * through the getters. Two static create overloads, one for 32-bit and one for 64-bit contexts,
 * map a numeric resizeType to a concrete subclass. toDestinationRect turns a source rectangle into
 * destination pixels by checking where destination pixel centres map back to.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.common.graphics.imaging.ChartRootContext;
import com.belvovio.viewer.internal.common.graphics.imaging.ChartRootContext64;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;

/**
 * Implements ChartRootContext, so any transform can itself be the downstream context of another
 * stage.
 */
public abstract class ResizeTransform extends DisposableObject2 implements ChartRootContext {
    /**
     * The x-coordinate scale factor.
     */
    private final double scaleX;
    /**
     * The y-coordinate scale factor.
     */
    private final double scaleY;
    /**
     * The x-coordinate inverted scale factor.
     */
    private final double invScaleX;
    /**
     * The y-coordinate inverted scale factor.
     */
    private final double invScaleY;
    /**
     * The source width.
     */
    private final int srcWidth;
    /**
     * The source height.
     */
    private final int srcHeight;
    /**
     * The destination width.
     */
    private final int destWidth;
    /**
     * The destination height.
     */
    private final int destHeight;
    /**
     * The source.
     */
    private final ChartRootContext source;
    /**
     * The pixel cache.
     */
    private final MemoryManager pixelCache;

    /**
     * Scales use double division, so a zero srcWidth gives an infinite scaleX and an invScaleX of
     * 0 rather than an exception. A zero destWidth gives scaleX 0 and an infinite invScaleX.
     * Example: source width 200 and destination width 100 give scaleX 0.5 and invScaleX 2.0.
     */
    protected ResizeTransform(int srcWidth, int srcHeight, int destWidth, int destHeight, ChartRootContext source, MemoryManager pixelCache) {
        this.source = source;
        this.pixelCache = pixelCache;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.destWidth = destWidth;
        this.destHeight = destHeight;
        this.scaleX = (double) destWidth / (double) srcWidth;
        this.scaleY = (double) destHeight / (double) srcHeight;
        this.invScaleX = 1 / this.scaleX;
        this.invScaleY = 1 / this.scaleY;
    }

    public double getInvScaleX() {
        return invScaleX;
    }

    /**
     * Returns the inverse y scale, 1 / scaleY.
     */
    public double releaseResources() {
        return invScaleY;
    }

    /**
     * Returned as ChartRootContext; the 64-bit subclasses cast it back to ChartRootContext64.
     */
    public ChartRootContext getSource() {
        return source;
    }

    /**
     * Gets the x-coordinate scale factor.
     *
     * @return the scale factor
     */
    public double getScaleX() {
        return scaleX;
    }

    /**
     * Gets the y-coordinate scale factor.
     *
     * @return the scale factor
     */
    public double getScaleY() {
        return scaleY;
    }

    /**
     * Gets the width of the source.
     *
     * @return the source width
     */
    public int getSrcWidth() {
        return srcWidth;
    }

    /**
     * Gets the height of the source.
     *
     * @return the source height
     */
    public int getSrcHeight() {
        return srcHeight;
    }

    /**
     * Gets the destination width.
     *
     * @return the destination width
     */
    public int getDestWidth() {
        return destWidth;
    }

    /**
     * Gets the destination height .
     *
     * @return the destination height
     */
    public int getDestHeight() {
        return destHeight;
    }

    /**
     * Gets the pixel cache.
     *
     * @return the pixel cache
     */
    protected final MemoryManager getPixelCache() {
        return pixelCache;
    }

    /**
     * Types 1 to 5 all go to Int32ResizeTransform, which uses resizeType to place its frame. Types
     * 6 to 10 each map to their own class, and 11 to 16 share one class that also receives
     * resizeType. color is passed only for 1 to 5. Any other value throws
     * ArgumentOutOfRangeException.
     */
    public static ResizeTransform create(int resizeType, int srcWidth, int srcHeight, int destWidth, int destHeight, Color2 color, ChartRootContext source, MemoryManager pixelCache) {
        switch (resizeType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return new Int32ResizeTransform(resizeType, srcWidth, srcHeight, destWidth, destHeight, color, source, pixelCache);
            case 6:
                return new LanczosResampler(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);
            case 7:
                return new IntResampler(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);
            case 8:
                return new PaddingTransform(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);
            case 9:
                return new CrossPaintContext(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);
            case 10:
                return new GraphicsState(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return new KernelResampleTransform(srcWidth, srcHeight, destWidth, destHeight, source, resizeType, pixelCache);
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
    }

    /**
     * Uses the same numbering for 64-bit contexts. An argument statically typed ChartRootContext64
     * selects this overload, as it is the more specific one. For types 1 to 5, the Color2 is
     * converted through its ARGB int to a packed long.
     */
    public static ResizeTransform create(int resizeType, int srcWidth, int srcHeight, int destWidth, int destHeight, Color2 color, ChartRootContext64 source, MemoryManager pixelCache) {
        switch (resizeType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return new Int64ResizeTransform(resizeType, srcWidth, srcHeight, destWidth, destHeight, ArgbColors.toPacked64(color.toArgb()), source, pixelCache);
            case 6:
                return new LanczosResampler2(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);
            case 7:
                return new LongResampler(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);
            case 8:
                return new PaddingTransform64(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);
            case 9:
                return new BilinearResampler(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);
            case 10:
                return new PairOperands(srcWidth, srcHeight, destWidth, destHeight, source, pixelCache);
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return new ANSI_ENCODING(srcWidth, srcHeight, destWidth, destHeight, source, resizeType, pixelCache);
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
    }

    @Override
    public abstract void process(Rectangle2 rect, int[] srcPixelData, Point2 offset, Point2 size);

    public void processRegion(Rectangle2 rect, RasterImage3 image) {
        throw new NotImplementedException();
    }

    /**
     * Transforms the source rectangle to the destination.
     *
     * @param srcRect the source rectangle
     * @return the destination rectangle
     */
    protected final Rectangle2 toDestinationRect(Rectangle2 srcRect) {
        // Map the source rectangle bounds, then correct by means of mapping back
        // Horizontal bounds
        int right = TypeHelper.toInt32((double) srcRect.getRight() * this.scaleX + 0.5);
        // The first guesses round the scaled edges by adding 0.5 before converting. The checks
        // below each move an edge by at most one pixel, and the (int) casts truncate toward zero.
        int left = TypeHelper.toInt32((double) srcRect.getLeft() * this.scaleX + 0.5);

        // If the centre of destination pixel left maps back before srcRect's left, left moves
        // right. If the centre of pixel left-1 maps exactly onto srcRect's left, that pixel is
        // included. Example: scaleX 0.5, source left 3: the guess is 2, and (2+0.5)*2 = 5 is not
        // below 3. Then (2-0.5)*2 = 3 equals 3, so left becomes 1.
        if ((int) ((left + 0.5) * this.invScaleX) < srcRect.getLeft()) {
            left++;
        }

        if (left > 0 && (int) ((left - 0.5) * this.invScaleX) == srcRect.getLeft()) {
            left--;
        }

        // Pixel right-1 is dropped if its centre maps at or past srcRect's right. Pixel right is
        // added if its centre maps before it, but right never grows past destWidth. Example:
        // source right 9: the guess is 5, and (5-0.5)*2 = 9 >= 9 gives 4. Then (4+0.5)*2 = 9 is
        // not below 9, so source 3..9 maps to destination left 1, width 3.
        if ((int) ((right - 0.5) * this.invScaleX) >= srcRect.getRight()) {
            right--;
        }

        if (right < this.destWidth && (int) ((right + 0.5) * this.invScaleX) < srcRect.getRight()) {
            right++;
        }

        // Vertical bounds
        int bottom = TypeHelper.toInt32((double) srcRect.getBottom() * this.scaleY + 0.5);
        // The vertical edges go through the same four checks, using scaleY, invScaleY and
        // destHeight.
        int top = TypeHelper.toInt32((double) srcRect.getTop() * this.scaleY + 0.5);

        if ((int) ((top + 0.5) * this.invScaleY) < srcRect.getTop()) {
            top++;
        }

        if (top > 0 && (int) ((top - 0.5) * this.invScaleY) == srcRect.getTop()) {
            top--;
        }

        if ((int) ((bottom - 0.5) * this.invScaleY) >= srcRect.getBottom()) {
            bottom--;
        }

        if (bottom < this.destHeight && (int) ((bottom + 0.5) * this.invScaleY) < srcRect.getBottom()) {
            bottom++;
        }

        return new Rectangle2(left, top, right - left, bottom - top);
    }
}
