/*
 * Computes where an axis-aligned integer rectangle lands after a right-angle rotation or flip, a
 * scale or a crop, about a fixed integer center. Callers set source first, call one operation and
 * then read result. Each operation replaces result with a new Rectangle2 built from source or, for
 * crop, from the argument. rotateFlip sends paired codes to seven helpers that move left and top
 * by center-relative arithmetic on the source edges, and four of them swap width and height.
 * resize and scale share applyScale, which checks both factors for NaN and infinity.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class RectangleTransform implements com.belvovio.viewer.internal.c.a.ps.internal.binary.IImageTransform {
    /**
     * Integer pivot for the helpers; crop also uses twice its absolute value as the size of its
     * bounding box.
     */
    private final int centerX;
    private final int centerY;
    /**
     * Starts as Rectangle2.getEmpty(). Operations only read it through getters, so several of them
     * can be run against the same source.
     */
    private com.belvovio.viewer.internal.drawing7.Rectangle2 source = com.belvovio.viewer.internal.drawing7.Rectangle2.getEmpty();
    /**
     * Holds the empty rectangle until the first operation that assigns it; each later such
     * operation overwrites it.
     */
    private com.belvovio.viewer.internal.drawing7.Rectangle2 result = com.belvovio.viewer.internal.drawing7.Rectangle2.getEmpty();

    public RectangleTransform(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public final com.belvovio.viewer.internal.drawing7.Rectangle2 getResult() {
        return this.result;
    }

    public final com.belvovio.viewer.internal.drawing7.Rectangle2 getSource() {
        return this.source;
    }

    public final void setSource(com.belvovio.viewer.internal.drawing7.Rectangle2 value) {
        this.source = value;
    }

    @Override
    public final void rotateFlip(int rotateFlipType) {
        // Codes are paired. 1 and 15 call rotateLeft, 2 and 12 call rotate180, 3 and 13 call
        // mirrorDiagonal, 4 and 10 call flipHorizontal, 5 and 11 call transpose, 6 and 8 call
        // flipVertical, and 7 and 9 call rotateRight. Any other code throws ImageException and
        // leaves result unchanged.
        switch (rotateFlipType) {
            case 1:
            case 15:
                this.rotateLeft(this.source);
                break;

            case 2:
            case 12:
                this.rotate180(this.source);
                break;

            case 3:
            case 13:
                this.mirrorDiagonal(this.source);
                break;

            case 4:
            case 10:
                this.flipHorizontal(this.source);
                break;

            case 5:
            case 11:
                this.transpose(this.source);
                break;

            case 6:
            case 8:
                this.flipVertical(this.source);
                break;

            case 7:
            case 9:
                this.rotateRight(this.source);
                break;

            default:
                throw new com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException("Unsupported rotate flip operation.");
        }
    }

    @Override
    public final void resize(int dstWidth, int dstHeight, int interpolationType) {
        // Factors are source size over destination size, so a 200-wide source resized to 100 gets
        // scaleX 2.0 and its left edge is halved as well. A zero destination size makes the factor
        // infinite, or NaN for a zero-sized source, which applyScale then checks for.
        this.applyScale(dstWidth, dstHeight, (double) this.getSource().getWidth() / (double) dstWidth,
                        (double) this.getSource().getHeight() / (double) dstHeight);
    }

    @Override
    public final void scale(double scaleX, double scaleY, int interpolationType) {
        // The new size is the source size divided by the factor and rounded, so width 200 with
        // scaleX 0.5 becomes 400; this division runs before applyScale checks the factors.
        int newWidth = (int) MathUtils.round(this.getSource().getWidth() / scaleX);
        int newHeight = (int) MathUtils.round(this.getSource().getHeight() / scaleY);
        this.applyScale(newWidth, newHeight, scaleX, scaleY);
    }

    private void applyScale(int dstWidth, int dstHeight, double scaleX, double scaleY) {
        // Both factors are checked before anything is assigned, so a bad factor leaves result as
        // it was.
        if (com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter.isNaN(scaleX)
            || com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter.isInfinity(scaleX)) {
            throw new ArithmeticException("ScaleX is not a valid number");
        }

        if (com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter.isNaN(scaleY)
            || com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter.isInfinity(scaleY)) {
            throw new ArithmeticException("ScaleY is not a valid number");
        }

        int left = this.getSource().getLeft();
        int top = this.getSource().getTop();
        // Only the position is scaled here, because width and height arrive already computed; with
        // left 30 and scaleX 2, newLeft is round(15.0) = 15.
        int newLeft = TypeHelper.toInt(MathUtils.round(left / scaleX));
        int newTop = TypeHelper.toInt(MathUtils.round(top / scaleY));

        this.result = new com.belvovio.viewer.internal.drawing7.Rectangle2(newLeft, newTop, dstWidth, dstHeight);
    }

    @Override
    public final void rotate(float angle, boolean resize, Color2 backgroundColor) {
    }

    @Override
    public final void crop(com.belvovio.viewer.internal.drawing7.Rectangle2 rect) {
        // Intersects rect with the box that starts at (0, 0) and is |2 * centerX| wide and |2 *
        // centerY| high; with center (50, 40), that box is 100 by 80.
        this.result = com.belvovio.viewer.internal.drawing7.Rectangle2.intersect(new com.belvovio.viewer.internal.drawing7.Rectangle2(0, 0, MathUtils.abs(this.centerX * 2),
                                                                                                                      MathUtils.abs(this.centerY * 2)),
                                                                                rect);
    }

    private void transpose(com.belvovio.viewer.internal.drawing7.Rectangle2 rectangle) {
        // The nested centerX terms cancel to left = centerX + (top - centerY) and top = centerY +
        // (left - centerX), and width and height are swapped. With center (50, 50) and a source
        // with left 10, top 20, width 30 and height 40, the result has left 20, top 10, width 40
        // and height 30.
        this.result = new com.belvovio.viewer.internal.drawing7.Rectangle2(this.centerX + (this.centerX - (this.centerX - (rectangle.getTop() - this.centerY))),
                                                                          this.centerY + (rectangle.getLeft() - this.centerX),
                                                                          rectangle.getHeight(),
                                                                          rectangle.getWidth());
    }

    private void rotateLeft(com.belvovio.viewer.internal.drawing7.Rectangle2 rectangle) {
        // The new left comes from the source bottom and the new top from the source left, with
        // sizes swapped; with center (50, 50), source left 10 and getBottom 60, the new left is 40
        // and the new top is 10.
        this.result = new com.belvovio.viewer.internal.drawing7.Rectangle2(this.centerX - (rectangle.getBottom() - this.centerY),
                                                                          this.centerY + (rectangle.getLeft() - this.centerX),
                                                                          rectangle.getHeight(),
                                                                          rectangle.getWidth());
    }

    private void rotateRight(com.belvovio.viewer.internal.drawing7.Rectangle2 rectangle) {
        // The centerY terms cancel to top = centerY - (right - centerX); with center (50, 50),
        // getBottom 60 and getRight 40, the result has left 40 and top 60, with sizes swapped.
        this.result = new com.belvovio.viewer.internal.drawing7.Rectangle2(this.centerX - (rectangle.getBottom() - this.centerY),
                                                                          this.centerY + (this.centerY - this.centerY - (rectangle.getRight() - this.centerX)),
                                                                          rectangle.getHeight(),
                                                                          rectangle.getWidth());
    }

    private void mirrorDiagonal(com.belvovio.viewer.internal.drawing7.Rectangle2 rectangle) {
        // Uses left = centerX + (top - centerY) and top = centerY - (right - centerX), with sizes
        // swapped; with center (50, 50), top 20 and getRight 40, this gives left 20 and top 60.
        this.result = new com.belvovio.viewer.internal.drawing7.Rectangle2(this.centerX + (this.centerX - (this.centerX - (rectangle.getTop() - this.centerY))),
                                                                          this.centerY + (this.centerY - this.centerY - (rectangle.getRight() - this.centerX)),
                                                                          rectangle.getHeight(),
                                                                          rectangle.getWidth());
    }

    private void flipHorizontal(com.belvovio.viewer.internal.drawing7.Rectangle2 rectangle) {
        // Mirrors the right edge about centerX to get the new left, keeping top and size; with
        // centerX 50 and getRight 40, the new left is 60.
        this.result = new com.belvovio.viewer.internal.drawing7.Rectangle2(this.centerX + (this.centerX - rectangle.getRight()),
                                                                          rectangle.getTop(),
                                                                          rectangle.getWidth(),
                                                                          rectangle.getHeight());
    }

    private void flipVertical(com.belvovio.viewer.internal.drawing7.Rectangle2 rectangle) {
        // Mirrors the bottom edge about centerY to get the new top; with centerY 50 and getBottom
        // 60, the new top is 40.
        this.result = new com.belvovio.viewer.internal.drawing7.Rectangle2(rectangle.getLeft(),
                                                                          this.centerY + (this.centerY - rectangle.getBottom()),
                                                                          rectangle.getWidth(),
                                                                          rectangle.getHeight());
    }

    private void rotate180(com.belvovio.viewer.internal.drawing7.Rectangle2 rectangle) {
        // Applies both mirrors at once; with center (50, 50), getRight 40 and getBottom 60, the
        // result's top-left is (60, 40) and its size is unchanged.
        this.result = new com.belvovio.viewer.internal.drawing7.Rectangle2(this.centerX + (this.centerX - rectangle.getRight()),
                                                                          this.centerY + (this.centerY - rectangle.getBottom()),
                                                                          rectangle.getWidth(),
                                                                          rectangle.getHeight());
    }
}
