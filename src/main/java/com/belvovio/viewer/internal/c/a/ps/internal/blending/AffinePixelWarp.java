/*
 * Warps a source image through a 2x2 linear transform into an ARGB buffer it owns. The constructor
 * stores the matrix, sizes the output as the box the transformed source fills, and allocates a
 * buffer of that area. process walks each output pixel in row order, maps it about the centre back
 * to source coordinates, shifts it by inPoint, and writes a blended pixel, a copied pixel or 0.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;

public final class AffinePixelWarp implements PixelProcessor {
    /**
     * process writes this in row order, bounds width times bounds height entries. A replacement
     * array must be at least that long, and a null one makes process do nothing.
     */
    private int[] pixelBuffer;

    public final int[] getPixelBuffer() {
        return pixelBuffer;
    }

    public final void setPixelBuffer(int[] value) {
        pixelBuffer = value;
    }

    private Rectangle2 privateBounds;

    public final Rectangle2 getBounds() {
        return privateBounds;
    }

    private static final double EPSILON = 1e-4;

    private void setBounds(Rectangle2 value) {
        privateBounds = value;
    }

    private TransformMatrix transform = new TransformMatrix();
    /**
     * Untransformed source size. It serves as the row stride into sourcePixels and as the centre
     * and limits for sampled coordinates.
     */
    private int sourceWidth;
    private int sourceHeight;

    public AffinePixelWarp(double[] matrix, Size2 bounds) {
        this(matrix, bounds.getWidth(), bounds.getHeight());
    }

    public AffinePixelWarp(double[] matrix, int sourceWidth, int sourceHeight) {
        transform.setMatrix(matrix);
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;

        // The matrix must be stored first because mapPoint reads it.
        setBounds(new Rectangle2(new Point2(), mapPoint(this.sourceWidth, this.sourceHeight)));

        setPixelBuffer(new int[getBounds().getWidth() * getBounds().getHeight()]);
    }

    /**
     * Process pixels
     */
    @Override
    public final void process(Rectangle2 pixelsRectangle, int[] sourcePixels, Point2 inPoint, Point2 outPoint) {
        int[] pixelBuffer = getPixelBuffer();

        // These locals shadow the fields and hold the output size.
        int sourceWidth = getBounds().getWidth();
        int sourceHeight = getBounds().getHeight();
        int originalWidth = this.sourceWidth;
        int originalHeight = this.sourceHeight;

        double halfSourceWidth = sourceWidth / 2.0;
        double halfSourceHeight = sourceHeight / 2.0;
        double halfOriginalWidth = this.sourceWidth / 2.0;
        double halfOriginalHeight = this.sourceHeight / 2.0;

        if (pixelBuffer != null) {
            double[] matrix = transform.getNormalizedMatrix();
            PointF2 xAxis = transform.getXAxis();
            PointF2 yAxis = new PointF2(xAxis.getX() / xAxis.getY(), xAxis.getY() / xAxis.getY());

            int step = 0;

            int horizontalStep = MathUtils.roundToInt(xAxis.getX());
            int verticalStep  = MathUtils.roundToInt(xAxis.getY());

            for (int h = 0; h < sourceHeight; h++) {
                double yComponent = (h - halfSourceHeight) * (double)verticalStep;

                for (int w = 0; w < sourceWidth; w++) {
                    double t = (w - halfSourceWidth);
                    double xComponent = (t / (yAxis.getX() * yAxis.getX())) * (double)horizontalStep;

                    // Back-maps the offset from the output centre to an offset about the source
                    // centre. Subtracting inPoint then places it in the sourcePixels tile.
                    double srcU = (matrix[0] * xComponent - matrix[2] * yComponent) * (double)horizontalStep + halfOriginalWidth;
                    double srcV = (-matrix[1] * xComponent + matrix[3] * yComponent) * (double)verticalStep + halfOriginalHeight;

                    srcU -= inPoint.getX();
                    srcV -= inPoint.getY();

                    int ceilSrcU = TypeHelper.floorToInt(srcU);
                    int ceilSrcV = TypeHelper.floorToInt(srcV);
                    double fracU = srcU - ceilSrcU;

                    // Example: srcU 3.25, srcV 2.0 and source width 10 give index 23 and fracU
                    // 0.25.
                    int index = ceilSrcV * this.sourceWidth + ceilSrcU;
                    boolean isLinear = index + 1 < sourcePixels.length;

                    // Interior samples mix the floored pixel with its right neighbour only, here
                    // 75% of pixel 23 and 25% of pixel 24. isLinear keeps index+1 inside the
                    // array.
                    if ((srcU >= 0) && (srcU < originalWidth - 1) && (srcV >= 0) && (srcV < originalHeight - 1) && isLinear) {
                        int px1 = sourcePixels[index];
                        int px2 = sourcePixels[index + 1];

                        pixelBuffer[step++] = blendPixels(px1, px2, fracU);
                    } else if ((srcU >= 0) && (srcU < originalWidth) && (srcV >= 0) && (srcV < originalHeight) && isLinear) {
                        // The last column or row has no right neighbour inside the source, so the
                        // floored pixel is copied as is.
                        pixelBuffer[step++] = sourcePixels[TypeHelper.floorToInt(srcV) * this.sourceWidth + TypeHelper.floorToInt(srcU)];
                    } else {
                        // Samples outside the source become transparent 0.
                        pixelBuffer[step++] = 0;
                    }
                }
            }
        }
    }

    /**
     * Mixes each ARGB channel linearly by fracU. Example: red 200 and 100 at fracU 0.25 give
     * 200*0.75 + 100*0.25 = 175.
     */
    private static int blendPixels(int px1, int px2, double fracU) {
        double alpha = fracU;
        double beta = 1.0 - alpha;

        int r1 = (px1 >> 16) & 0xFF;
        int r2 = (px2 >> 16) & 0xFF;
        int r = TypeHelper.toByte(MathUtils.round(r1 * beta + r2 * alpha));

        int g1 = (px1 >> 8) & 0xFF;
        int g2 = (px2 >> 8) & 0xFF;
        int g = TypeHelper.toByte(MathUtils.round(g1 * beta + g2 * alpha));

        int b1 = px1 & 0xFF;
        int b2 = px2 & 0xFF;
        int b = TypeHelper.toByte(MathUtils.round(b1 * beta + b2 * alpha));

        int a1 = (px1 >> 24) & 0xFF;
        int a2 = (px2 >> 24) & 0xFF;
        int a = TypeHelper.toByte(MathUtils.round(a1 * beta + a2 * alpha));

        return (a & 0xFF) << 24 |
                (r & 0xFF) << 16 |
                (g & 0xFF) << 8 |
               b & 0xFF;
    }

    private Size2 mapPoint(int width, int height) {
        double[] matrix = transform.getMatrix();
        double scale = transform.getScale();
        // Sums the absolute contributions on each axis, divided by the transform scale, to get the
        // bounding size of the transformed rectangle. Example with scale 1: matrix {0,1,-1,0}
        // turns 100 by 50 into 50 by 100.
        int x = TypeHelper.floorToInt(MathUtils.round(MathUtils.abs((width * (double)matrix[0] / scale)) + MathUtils.abs((height * (double)matrix[2] / scale))));
        int y = TypeHelper.floorToInt(MathUtils.round(MathUtils.abs((width * (double)matrix[1] / scale)) + MathUtils.abs((height * (double)matrix[3] / scale))));

        return new Size2(x, y);
    }
}
