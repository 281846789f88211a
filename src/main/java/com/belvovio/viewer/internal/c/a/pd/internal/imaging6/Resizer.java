/*
 * Abstract base for pixel sources that resize another PixelSource. The constructor stores the
 * source and destination sizes and works out the scale factors and their inverses once, so
 * subclasses and getSourceRegion can read them as final values. create picks the concrete subclass
 * from a ResizeType value. getSourceRegion scales a rectangle's edges and then corrects each edge
 * by at most one pixel on each of two checks. Subclasses supply process.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.PixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

abstract class Resizer extends DisposableBase implements PixelSource {
    private final double inverseScaleX;
    private final double inverseScaleY;
    private final double scaleX;
    private final double scaleY;
    private final int destWidth;
    private final int destHeight;
    private final int sourceWidth;
    private final int sourceHeight;
    private final PixelSource sourceImage;

    // #region Constructors
    protected Resizer(int sourceWidth, int sourceHeight, int destWidth, int destHeight, PixelSource sourceImage) {
        this.sourceImage = sourceImage;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.destWidth = destWidth;
        this.destHeight = destHeight;
        // Scale is destination over source, so a 200-wide source resized to 100 gives 0.5 and an
        // inverse of 2.0. A zero source size gives an infinite scale through double division, not
        // an exception.
        this.scaleX = (double) destWidth / sourceWidth;
        this.scaleY = (double) destHeight / sourceHeight;
        this.inverseScaleX = 1.0 / this.scaleX;
        this.inverseScaleY = 1.0 / this.scaleY;
    } // Resizer(int, int, int, int, pixelsource)
    // #endregion Constructors

    // #region Properties
    public double getInverseScaleX() {
        return inverseScaleX;
    } // getInverseScaleX()

    public double getInverseScaleY() {
        return inverseScaleY;
    } // getInverseScaleY()

    public PixelSource getSourceImage() {
        return this.sourceImage;
    } // getSourceImage()

    public double getScaleX() {
        return scaleX;
    } // getScaleX()

    public double getScaleY() {
        return scaleY;
    } // getScaleY()

    public int getSourceWidth() {
        return this.sourceWidth;
    } // getSourceWidth()

    public int getSourceHeight() {
        return this.sourceHeight;
    } // getSourceHeight()

    public int getDestWidth() {
        return this.destWidth;
    } // getDestWidth()

    public int getDestHeight() {
        return this.destHeight;
    } // getDestHeight()
    // #endregion Properties

    // #region Public Static Methods
    public static Resizer create(int resizeType, int sourceWidth, int sourceHeight, int destWidth, int destHeight, PixelSource sourceImage) {
        Resizer resizer;
        // The five tile modes share one class and receive the mode itself, while each resample
        // mode gets its own class.
        switch (resizeType) {
            case ResizeType.leftTopToLeftTop:
            case ResizeType.rightTopToRightTop:
            case ResizeType.rightBottomToRightBottom:
            case ResizeType.leftBottomToLeftBottom:
            case ResizeType.centerToCenter:
                resizer = new TileResizer(resizeType, sourceWidth, sourceHeight, destWidth, destHeight, sourceImage);
                break;
            case ResizeType.lanczosResample:
                resizer = new LanczosResampler(sourceWidth, sourceHeight, destWidth, destHeight, sourceImage);
                break;
            case ResizeType.nearestNeighbourResample:
                resizer = new NearestNeighbourResampler(sourceWidth, sourceHeight, destWidth, destHeight, sourceImage);
                break;
            // ResizeType.none (0) and every unlisted value end up here.
            default:
                throw new ArgumentOutOfRangeException2("resizeType", "The resize type is not supported.");
        }
        return resizer;
    } // create(int, int, int, int, int, pixelsource)
    // #endregion Public Static Methods

    // #region Public Abstract Methods
    @Override
    public abstract void process(Rectangle2 rectangle, int[] pixels, Point2 srcstart, Point2 dststart);
    // #endregion Public Abstract Methods

    // #region Public Methods
    public com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2 getSourceRegion(com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2 dest) {
        // Each edge is scaled by scaleX and rounded to the nearest value, then moved by one if
        // mapping it back through the inverse scale lands on the wrong side of the input edge.
        // With scaleX 0.5, left 3 and right 9, rounding gives left 2 and right 5; left then drops
        // to 1 because (1.5*2)=3 equals 3, and right drops to 4 because (4.5*2)=9 reaches 9.
        int right = (int) ((double) dest.getRight() * this.scaleX + 0.5);
        int left = (int) ((double) dest.getLeft() * this.scaleX + 0.5);
        if ((int) ((left + 0.5) * inverseScaleX) < dest.getLeft()) {
            left += 1;
        }
        if (left > 0 && (int) ((left - 0.5) * inverseScaleX) == dest.getLeft()) {
            left -= 1;
        }
        if ((int) ((right - 0.5) * inverseScaleX) >= dest.getRight()) {
            right -= 1;
        }
        // Growing the right edge stops at destWidth, which caps this upward correction.
        if (right < this.destWidth && (int) ((right + 0.5) * inverseScaleX) < dest.getRight()) {
            right += 1;
        }
        // The vertical edges go through the same four corrections using scaleY, its inverse and
        // destHeight.
        int bottom = (int) ((double) dest.getBottom() * this.scaleY + 0.5);
        int top = (int) ((double) dest.getTop() * this.scaleY + 0.5);
        if ((int) ((top + 0.5) * inverseScaleY) < dest.getTop()) {
            top += 1;
        }
        if (top > 0 && (int) ((top - 0.5) * inverseScaleY) == dest.getTop()) {
            top -= 1;
        }
        if ((int) ((bottom - 0.5) * inverseScaleY) >= dest.getBottom()) {
            bottom -= 1;
        }
        if (bottom < this.destHeight && (int) ((bottom + 0.5) * inverseScaleY) < dest.getBottom()) {
            bottom += 1;
        }
        return new com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2(left, top, right - left, bottom - top);
    } // getSourceRegion(rectangle)
    // #endregion Public Methods
} // end Resizer
