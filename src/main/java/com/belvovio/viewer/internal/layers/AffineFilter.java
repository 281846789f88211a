/*
 * Maps a source ARGB pixel array through a 2D matrix into an output array of a newly computed
 * size. The constructor stores the matrix and derives the output size from the source size and the
 * matrix through computeSourcePoint. It then allocates outputPixels to match that size. process
 * walks every output pixel in row-major order and maps it back into source coordinates around the
 * two image centres. It fills the pixel by mixing two horizontally adjacent source pixels, by
 * copying one edge pixel, or with 0 when the mapped point falls outside the source.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class AffineFilter implements ChartRootContext
{
    private final AffineMatrix transform = new AffineMatrix();
    
    private final int sourceWidth;
    private final int sourceHeight;
    /**
     * Row-major, with outputBounds width times height entries; it can be replaced through
     * setOutputPixels, and process does nothing while it is null.
     */
    private int[] outputPixels;
    private final Rectangle2 outputBounds;
    
    public AffineFilter(double[] elements, int width, int height)
    {
        // Must come before the bounds are computed below, because computeSourcePoint reads these
        // elements and the determinant.
        transform.setElements(elements);
        sourceWidth = width;
        sourceHeight = height;
        outputBounds = new Rectangle2(new Point2(), computeSourcePoint(sourceWidth, sourceHeight));
        this.setOutputPixels(new int[getOutputBounds().getWidth() * getOutputBounds().getHeight()]);
    }
    
    /**
     * Linear mix of two ARGB colours, channel by channel: pos 0 gives aArgb and pos 1 gives bArgb.
     * With a red of 0 in aArgb, a red of 200 in bArgb and pos 0.25, red becomes 0*0.75 + 200*0.25
     * = 50. Each channel is rounded half to even before it is packed back.
     */
    private static int blendArgb(int aArgb, int bArgb, double pos)
    {
        byte r = TypeHelper.castToByte(MathHelper.RoundToEven(((aArgb >> 16) & 0xff) * (1 - pos) + ((bArgb >> 16) & 0xff) * pos));
        byte g = TypeHelper.castToByte(MathHelper.RoundToEven(((aArgb >> 8) & 0xff) * (1 - pos) + ((bArgb >> 8) & 0xff) * pos));
        byte b = TypeHelper.castToByte(MathHelper.RoundToEven((aArgb & 0xff) * (1 - pos) + (bArgb & 0xff) * pos));
        byte a = TypeHelper.castToByte(MathHelper.RoundToEven(((aArgb >> 24) & 0xff) * (1 - pos) + ((bArgb >> 24) & 0xff) * pos));
        // Masking with 0xff undoes the sign extension of the byte values before they are shifted
        // into place.
        return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | b & 0xff;
    }
    
    public final int[] getOutputPixels()
    {
        return outputPixels;
    }
    
    public final void setOutputPixels(int[] value)
    {
        outputPixels = value;
    }
    
    public final Rectangle2 getOutputBounds()
    {
        return outputBounds.copy();
    }
    
    @Override
    public final void process(Rectangle2 bounds, int[] pixels, Point2 point1, Point2 point2)
    {
        // pixels is read as a row-major source sourceWidth pixels wide and sourceHeight high, and
        // results go into the stored output array.
        int[] dst = getOutputPixels();
        
        final int h = getOutputBounds().getHeight();
        final int w = getOutputBounds().getWidth();
        final int W = sourceWidth;
        final int H = sourceHeight;
        
        // Output and source centres: output coordinates are taken relative to the first pair and
        // the mapped point is placed relative to the second, so the mapping turns around the image
        // centre.
        final double centerXd = w / (double) 2;
        final double centerYd = h / (double) 2;
        final double centerX = sourceWidth / (double) 2;
        final double centerY = sourceHeight / (double) 2;
        
        if (dst != null)
        {
            double[] decomposedMatrixElements = transform.getDecomposed();
            //get scales
            PointF2 s = transform.getScale();
            // Ratio of horizontal to vertical scale, used below to shrink the x offset.
            PointF2 sp = new PointF2((float) (s.getX() / s.getY()), 1);
            
            // k runs through dst in the same row-major order as the loops, one entry per output
            // pixel, so w*h entries are written.
            int k = 0;
            for (int yy = 0; yy < h; ++yy)
            {
                // Multiplying by the sign of the vertical scale flips y when that scale is
                // negative.
                double y = (yy - centerYd) * MathHelper.Sign(s.getY());
                for (int xx = 0; xx < w; ++xx)
                {
                    // The x offset is divided by the square of the scale ratio; with a horizontal
                    // scale of 2 and a vertical scale of 1, the ratio is 2 and the offset is
                    // divided by 4.
                    double x = (xx - centerXd) / (sp.getX() * sp.getX()) * MathHelper.Sign(s.getX());
                    // Maps the offset through the decomposed elements, reapplies the scale signs
                    // and adds the source centre to get the source position X, Y.
                    double X = (decomposedMatrixElements[0] * x - decomposedMatrixElements[2] * y) * MathHelper.Sign(s.getX()) + centerX;
                    double Y = (-decomposedMatrixElements[1] * x + decomposedMatrixElements[3] * y) * MathHelper.Sign(s.getY()) + centerY;
                    // Fractional part of X, used as the weight of the right-hand neighbour.
                    double Xp = X - TypeHelper.castToInt(X);
                    int Xi = TypeHelper.castToInt(X);
                    int Yi = TypeHelper.castToInt(Y);
                    // Strictly before the last column and row, Xi + 1 is still a valid column, so
                    // the pixel is mixed with its right neighbour; the vertical fraction plays no
                    // part.
                    if (((X >= 0) && (X < W - 1)) && ((Y >= 0) && (Y < H - 1)))
                    {
                        int xayabb = pixels[Yi * sourceWidth + Xi];
                        int xbyabb = pixels[Yi * sourceWidth + Xi + 1];
                        dst[k++] = blendArgb(xayabb, xbyabb, Xp);
                    }
                    else if ((X >= 0 && X < W) && (Y >= 0 && Y < H))
                    {
                        // On the last column or the last row the pixel is not mixed, and the
                        // truncated position is copied as is.
                        dst[k++] = pixels[TypeHelper.castToInt(Y) * sourceWidth + TypeHelper.castToInt(X)];
                    }
                    else
                    {
                        // Points outside the source become 0, fully transparent black.
                        dst[k++] = 0;
                    }
                }
            }
        }
    }
    
    /**
     * Output extent: each axis sums the absolute contributions of width and height through matrix
     * elements divided by the determinant, then rounds half to even. If the first four elements
     * are 2, 0, 0, 2 and the determinant is 4, a 100 by 50 source gives 50 by 25.
     */
    private Size2 computeSourcePoint(int left, int top)
    {
        double[] m = transform.getElements();
        double det = transform.getDeterminant();
        int x = TypeHelper.castToInt(MathHelper.RoundToEven(MathHelper.Abs(left * (m[0]) / det) + MathHelper.Abs(top * (m[2]) / det)));
        int y = TypeHelper.castToInt(MathHelper.RoundToEven(MathHelper.Abs(left * (m[1]) / det) + MathHelper.Abs(top * (m[3]) / det)));
        return new Size2(x, y);
    }
}
