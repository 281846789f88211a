/*
 * Warps a packed 32-bit ARGB source image through a 2x2 matrix into its own destination buffer.
 * The constructor stores the matrix in WarpParameters, sizes the destination as the bounding box
 * of the transformed source, and allocates one int per destination pixel. writePixels then visits
 * each destination pixel in row-major order and maps it, about the centres of the two images, back
 * into source coordinates. For each pixel it writes a horizontally blended source pixel, a copied
 * one, or zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class ImageWarper implements PixelSink {
    /**
     * Initialized before the constructor body runs, so the matrix can be set on it before
     * computeOrigin reads it.
     */
    private WarpParameters _params = new WarpParameters();

    public ImageWarper(double[] warpMatrix, int width, int height) {
        _params.setMatrix(warpMatrix);

        this._width = width;
        this._height = height;

        // computeOrigin reads the matrix and scale from _params, so this line must follow
        // setMatrix.
        this.destBounds = new Rectangle2(new Point2(), computeOrigin(_width, _height));
        _pixels = new int[getDestBounds().getWidth() * getDestBounds().getHeight()];
    }

    /**
     * Blends each 8-bit channel separately: amount 0 yields p1 and 1 yields p2. Example: alphas 0
     * and 255 at amount 0.25 give 63.75, which rounds to 64.
     */
    private static int pixelFade(int p1, int p2, double amount) {
        int na = TypeHelper.toByte(MathOps.roundHalfEven(((p1 >> 24) & 0xFF) * (1 - amount) + ((p2 >> 24) & 0xFF) * amount));
        int nr = TypeHelper.toByte(MathOps.roundHalfEven(((p1 >> 16) & 0xFF) * (1 - amount) + ((p2 >> 16) & 0xFF) * amount));
        int ng = TypeHelper.toByte(MathOps.roundHalfEven(((p1 >> 8) & 0xFF) * (1 - amount) + ((p2 >> 8) & 0xFF) * amount));
        int nb = TypeHelper.toByte(MathOps.roundHalfEven(((p1 >> 0) & 0xFF) * (1 - amount) + ((p2 >> 0) & 0xFF) * amount));

        return (na & 0xFF) << 24 | (nr & 0xFF) << 16 | (ng & 0xFF) << 8 | (nb & 0xFF);
    }

    private int _width;
    private int _height;
    private int[] _pixels;
    private Rectangle2 destBounds;

    public final int[] getPixelBuffer() {
        return _pixels;
    }

    public final Rectangle2 getDestBounds() {
        return destBounds.copy();
    }

    /**
     * pixels is read as a row-major source of width _width, and each call overwrites the whole
     * destination buffer, one entry per destination pixel.
     */
    @Override
    public final void writePixels(Rectangle2 rect, int[] pixels, Point2 corner, Point2 offset) {
        int[] destination = getPixelBuffer();
        int height = getDestBounds().getHeight();
        int width = getDestBounds().getWidth();

        int realWidth = this._width;
        int realHeight = this._height;

        // Write position in the destination; it advances once per pixel, which matches row-major
        // order.
        int loops = 0;
        double dstCenterX = width / 2.0;
        double dstCenterY = height / 2.0;

        double srcCenterX = this._width / 2.0;
        double srcCenterY = this._height / 2.0;

        double realFX;
        double realFY;
        int intRealX;
        int intRealY;
        double fractionFX;
        int p00;
        int p01;
        int northFadePixel;
        double IrealX;
        double IrealY;
        int SrcX;
        int SrcY;
        int resultPixel;

        if (destination != null) {
            double[] invertedMatrix = _params.getNormalizedMatrix();
            PointF2 origin = _params.getOrigin();
            // The Y component is origin.y divided by itself, so it is 1; an origin of (2, 1) gives
            // (2, 1).
            PointF2 reverseScale = new PointF2(origin.getX() / origin.getY(), origin.getY() / origin.getY());

            for (int y = 0; y < height; y++) {
                IrealY = y - dstCenterY;
                IrealY *= MathOps.ceiling(origin.getY());
                for (int x = 0; x < width; x++) {

                    IrealX = x - dstCenterX;
                    IrealX /= reverseScale.getX() * reverseScale.getX();
                    IrealX *= MathOps.ceiling(origin.getX());

                    realFX = invertedMatrix[0] * IrealX;
                    realFX -= invertedMatrix[2] * IrealY;
                    realFX *= MathOps.ceiling(origin.getX());
                    realFX += srcCenterX;

                    realFY = invertedMatrix[1] * (-IrealX);
                    realFY += invertedMatrix[3] * IrealY;
                    realFY *= MathOps.ceiling(origin.getY());
                    realFY += srcCenterY;

                    // Only the X fraction is used, so blending happens between horizontal
                    // neighbours and never between vertical ones.
                    fractionFX = realFX - TypeHelper.toInt(realFX);

                    intRealX = TypeHelper.toInt(realFX);
                    intRealY = TypeHelper.toInt(realFY);

                    // The tighter bounds leave a right-hand neighbour in the same row for the
                    // blend.
                    if ((realFX >= 0) && (realFX < realWidth - 1) && (realFY >= 0) && (realFY < realHeight - 1)) {
                        p00 = pixels[intRealY * this._width + intRealX];
                        p01 = pixels[intRealY * this._width + intRealX + 1];
                        northFadePixel = pixelFade(p00, p01, fractionFX);
                        destination[loops++] = northFadePixel;
                    } else if ((realFX >= 0) && (realFX < realWidth) && (realFY >= 0) && (realFY < realHeight)) {
                        SrcX = TypeHelper.toInt(realFX);
                        SrcY = TypeHelper.toInt(realFY);
                        resultPixel = pixels[SrcY * this._width + SrcX];
                        destination[loops++] = resultPixel;

                    } else {
                        // Points that map outside the source become 0, which in ARGB is
                        // transparent black.
                        destination[loops++] = 0;
                    }
                }
            }
        }
    }

    // This method calculates the final size of the target image.
    private Size2 computeOrigin(int width, int height) {
        int xVal;
        int yVal;
        int xCorner;
        int yCorner;

        double[] matrix = _params.getMatrix();
        double scale = _params.getScale();

        // Each output side is the sum of the absolute projections of both source sides, divided by
        // scale. Example: a 100x50 source with matrix {0, 1, 1, 0} and scale 1 gives 50x100.
        xCorner = TypeHelper.toInt(MathOps.roundHalfEven(MathOps.abs(width * matrix[0] / scale) + MathOps.abs(height * matrix[2] / scale)));
        yCorner = TypeHelper.toInt(MathOps.roundHalfEven(MathOps.abs(width * matrix[1] / scale) + MathOps.abs(height * matrix[3] / scale)));
        xVal = xCorner;
        yVal = yCorner;

        return new Size2(xVal, yVal);
    }
}
