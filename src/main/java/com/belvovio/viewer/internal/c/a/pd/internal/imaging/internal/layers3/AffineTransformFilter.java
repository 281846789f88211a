/*
 * Renders a width-by-height ARGB source through an affine matrix into an output buffer that this
 * object owns. The constructor sizes the output by mapping the source corner through the matrix
 * divided by its determinant, then allocates the buffer. process walks every output pixel and maps
 * it back through the inverse matrix and scale, measured from the output and source centres. It
 * fills each pixel by horizontal interpolation, by the nearest pixel or with zero. process never
 * reads its region or range arguments, so each call rebuilds the whole output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.common.api.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.common.api.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;

/// <summary>
/// Class for Affine transformation. Performs some transformation of an image 
/// that preserves collinearity and ratios of distances. 
/// All parallel lines in an original image will still be parallel 
/// in the output image, but the angle between lines can be changed. 
/// </summary>

public final class AffineTransformFilter implements PixelProcessor {
    /**
     * Forward matrix; mapPoint reads its entries and determinant, and process reads its inverse
     * and its scale.
     */
    private final AffineMatrix matrix = new AffineMatrix();
    /**
     * Source width, used by process as the row stride of srcPixels and, with the height, to find
     * the source centre.
     */
    private final int width;
    private final int height;
    /**
     * Output buffer holding one ARGB int per pixel of bounds, filled row by row by process.
     */
    private int[] pixels;
    private final Rectangle2 bounds;

    /// <summary>
    /// Initializes a new instance of the <see cref="AffineTransformFilter" /> class.
    /// </summary>
    /// <param name="affineMatrix">The affine matrix.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    public AffineTransformFilter(double [] affineMatrix, int width, int height) {
        this.matrix.setMatrix(affineMatrix);
        this.width = width;
        this.height = height;

        // The output rectangle starts at the origin, and its size is the source size mapped by
        // mapPoint.
        this.bounds = new Rectangle2(new Point2(), mapPoint(this.width, this.height));
        pixels = new int[this.getBounds().getWidth() * this.getBounds().getHeight()];
    }

    /**
     * Blends two ARGB pixels channel by channel as topLeft*(1-ratio)+topRight*ratio; for example,
     * red 200 and red 100 with ratio 0.25 give 175.
     */
    private static int interpolateColor(int topLeft, int topRight, double ratio) {
        byte r = TypeHelper.toByte(MathHelper.clamp(((topLeft >> 16) & 0xFF) * (1 - ratio) + ((topRight >> 16) & 0xFF) * ratio));
        byte g = TypeHelper.toByte(MathHelper.clamp(((topLeft >> 8) & 0xFF) * (1 - ratio) + ((topRight >> 8) & 0xFF) * ratio));
        byte b = TypeHelper.toByte(MathHelper.clamp((topLeft & 0xFF) * (1 - ratio) + (topRight & 0xFF) * ratio));
        byte a = TypeHelper.toByte(MathHelper.clamp(((topLeft >> 24) & 0xFF) * (1 - ratio) + ((topRight >> 24) & 0xFF) * ratio));

        // Each channel is masked to one byte before shifting, so sign extension from the byte
        // cannot spill into higher channels.
        return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
    }

    /// <summary>
    /// Gets the pixel data.
    /// </summary>
    /// <value>
    /// The pixels data.
    /// </value>
    public final int[] getPixels() {
        // Returns the live buffer, so a later process call overwrites what a caller already holds.
        return pixels;
    }

    /**
     * A replacement array must hold at least bounds width*height entries, because process writes
     * that many; null makes process do nothing.
     */
    public final void setPixels(int[] value) {
        pixels = value;
    }

    /// <summary>
    /// Gets the bounds.
    /// </summary>
    /// <value>
    /// The bounds.
    /// </value>
    public final Rectangle2 getBounds() {
        return bounds.Clone();
    }

    /// <summary>
    /// Processes the specified source pixels.
    /// </summary>
    /// <param name="region">region.</param>
    /// <param name="srcPixels">The source pixels.</param>
    /// <param name="range1">The proc range.</param>
    /// <param name="range2">The proc range.</param>
    @Override
    public final void process(Rectangle2 region, int[] srcPixels, Point2 range1, Point2 range2) {
        int[] pixels = this.getPixels();
        int height = this.getBounds().getHeight();
        int width = this.getBounds().getWidth();
        int widthSources = this.width;
        int heightSources = this.height;
        // Centres of the output and the source, so the mapping works about the middle of each
        // image rather than the top-left corner.
        double offsetLeft = width / 2D;
        double offsetTop = height / 2D;
        double offsetLeftSources = this.width / 2D;
        double offsetTopSources = this.height / 2D;

        if (pixels != null) {
            double[] inverse = this.matrix.getInverseMatrix();
            PointF2 scale = this.matrix.getScale();
            // Ratio of the X scale to the Y scale; its square divides each centred output column
            // below.
            PointF2 scaleXY = new PointF2((float)scale.getX() / (float)scale.getY(), 1);
            int pos = 0;
            for (int srcRow = 0; srcRow < height; srcRow++) {
                double x2 = (srcRow - offsetTop) * MathHelper.reciprocal(scale.getY());
                for (int srcCol = 0; srcCol < width; srcCol++) {
                    double x1 = (srcCol - offsetLeft) / (scaleXY.getX() * scaleXY.getX()) * MathHelper.reciprocal(scale.getX());
                    // Applies the inverse matrix to the centred offsets, with the off-diagonal
                    // terms negated, to get a source offset from the source centre.
                    double column = x1 * inverse[0] - x2 * inverse[2];
                    double row = -x1 * inverse[1] + x2 * inverse[3];
                    double xComponent = column * MathHelper.reciprocal(scale.getX()) + offsetLeftSources;
                    double yComponent = row * MathHelper.reciprocal(scale.getY()) + offsetTopSources;

                    // Fractional part of the source column, used as the weight toward the right
                    // neighbour; the row fraction is never used.
                    double mFractionWidth = xComponent - TypeHelper.truncate(xComponent);
                    int srcCol1 = TypeHelper.truncate(xComponent);
                    int srcRow1 = TypeHelper.truncate(yComponent);
                    // Interpolation reads column srcCol1+1, so this branch needs x below
                    // widthSources-1 (and y below heightSources-1); with width 10, x 8.6 blends
                    // columns 8 and 9.
                    if ((xComponent >= 0 && xComponent < widthSources - 1) && (yComponent >= 0 && yComponent < heightSources - 1)) {
                        int topLeft = srcPixels[srcRow1 * this.width + srcCol1];
                        int topRight = srcPixels[srcRow1 * this.width + srcCol1 + 1];
                        pixels[pos++] = interpolateColor(topLeft, topRight, mFractionWidth);
                    } else {
                        // Points on the last source column or row, where no right neighbour
                        // exists, take the truncated nearest pixel.
                        if ((xComponent >= 0 && xComponent < widthSources) && (yComponent >= 0 && yComponent < heightSources)) {
                            pixels[pos++] = srcPixels[(TypeHelper.truncate(yComponent)) * this.width + (TypeHelper.truncate(xComponent))];
                        } else {
                            // Points that map outside the source become 0, which is fully
                            // transparent.
                            pixels[pos++] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a point through the matrix divided by its determinant and rounds each term; with width
     * 100, height 50, entries 1,0,0,1 and determinant 1, the result is 100x50.
     */
    private Size2 mapPoint(int x, int y) {
        double[] matrix = this.matrix.getMatrix();
        double det = this.matrix.getDeterminant();
        int newX = TypeHelper.truncate(MathHelper.clamp((MathHelper.round(x *matrix [0] / det)) +
                (MathHelper.round(y *matrix [2] / det))));
        int newY = TypeHelper.truncate(MathHelper.clamp((MathHelper.round(x *matrix [1] / det)) +
                (MathHelper.round(y *matrix [3] / det))));
        return new Size2(newX, newY);
    }
}
