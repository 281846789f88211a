/*
 * Maps a rectangle through rotate or flip codes about a fixed origin, or rescales it, and keeps
 * the answer in result. copySource loads the input, a plot overload computes, and getResult
 * returns the stored rectangle itself. Operations that swap axes also swap width and height; the
 * flips and the half turn keep them. Each plot call assigns a new Rectangle2, so a result obtained
 * earlier is not altered by later calls.
 */
package com.belvovio.viewer.internal.core.common.drawing.imaging.transforms;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.common.drawing.errors.CellType;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Plotter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RectangleTransform implements Plotter {
    private final int originX;
    private final int originY;
    private final Rectangle2 source = new Rectangle2();

    private Rectangle2 result = new Rectangle2();

    public final Rectangle2 getResult() {
        return result;
    }

    /**
     * The fields of value are copied into the final source rectangle; value itself is not kept.
     */
    public final void copySource(Rectangle2 value) {
        value.copyTo(source);
    }

    public RectangleTransform(int x, int y) {
        originX = x;
        originY = y;
    }


    @Override
    public final void plot(int angle) {
        // Uses the same code pairs as PointTransform. For origin (0,0) and a 30 x 40 rectangle at
        // (10,20) with right 40 and bottom 60: code 1 gives (-60,10) sized 40 x 30, and code 5
        // gives (20,10) sized 40 x 30. Code 2 gives (-40,-60), code 4 gives (-40,20) and code 6
        // gives (10,-60); codes 0 and 14 throw.
        switch (angle) {
            case 1:
            case 15:
                rotate90Rect(source.copy());
                break;
            case 2:
            case 12:
                rotate180Rect(source.copy());
                break;
            case 3:
            case 13:
                rotate270FlipRect(source.copy());
                break;
            case 4:
            case 10:
                flipHorizontalRect(source.copy());
                break;
            case 5:
            case 11:
                rotate270Rect(source.copy());
                break;
            case 6:
            case 8:
                flipVerticalRect(source.copy());
                break;
            case 7:
            case 9:
                rotate90FlipRect(source.copy());
                break;
            default:
                throw new CellType("Unsupported rotate flip operation.");
        }
    }


    /**
     * scaleX and scaleY are the target width and height, and each factor is source size over
     * target. A 100 x 50 source at (20,10) with targets 50 and 25 has factors 2 and 2 and becomes
     * (10,5,50,25). A zero target gives an infinite or NaN factor, which scaleRect rejects.
     */
    @Override
    public final void plot(int scaleX, int scaleY, int scaledWidth) {
        scaleRect(scaleX, scaleY, (double) source.getWidth() / scaleX, (double) source.getHeight() / scaleY);
    }


    /**
     * Here the factors are given, and each target size is source size over factor, rounded half to
     * even: width 5 at factor 2 gives 2.5, which becomes 2.
     */
    @Override
    public final void plot(double xScale, double yScale, int scaledWidth) {
        int width = TypeHelper.toInt32(MathOps.roundHalfEven(source.getWidth() / xScale));
        int height = TypeHelper.toInt32(MathOps.roundHalfEven(source.getHeight() / yScale));
        scaleRect(width, height, xScale, yScale);
    }

    /**
     * Only left and top are divided by the factors and rounded half to even; width and height are
     * taken as passed. For example, left 25 at factor 2 becomes 12.
     */
    private void scaleRect(int scaleX, int scaleY, double scaledWidth, double scaledHeight) {
        if (DoubleUtils.isInfinite(scaledWidth) || DoubleUtils.isNaN(scaledWidth)) {
            throw new ArithmeticException("ScaleX is not a valid number");
        }

        if (DoubleUtils.isInfinite(scaledHeight) || DoubleUtils.isNaN(scaledHeight)) {
            throw new ArithmeticException("ScaleY is not a valid number");
        }

        int x = source.getLeft();
        int y = source.getTop();
        int newX = TypeHelper.toInt32(MathOps.roundHalfEven(x / scaledWidth));
        int newY = TypeHelper.toInt32(MathOps.roundHalfEven(y / scaledHeight));

        result = new Rectangle2(newX, newY, scaleX, scaleY);
    }


    private void rotate270Rect(Rectangle2 source) {
        this.result = new Rectangle2(originX + (originX - (originX - (source.getTop() - originY))), originY + (source.getLeft() - originX), source.getHeight(), source.getWidth());
    }

    private void rotate90Rect(Rectangle2 source) {
        this.result = new Rectangle2(originX - (source.getBottom() - originY), originY + (source.getLeft() - originX), source.getHeight(), source.getWidth());
    }

    private void rotate90FlipRect(Rectangle2 source) {
        this.result = new Rectangle2(originX - (source.getBottom() - originY), originY + -(source.getRight() - originX), source.getHeight(), source.getWidth());
    }

    private void rotate270FlipRect(Rectangle2 source) {
        this.result = new Rectangle2(originX + (originX - (originX - (source.getTop() - originY))), originY + -(source.getRight() - originX), source.getHeight(), source.getWidth());
    }

    private void flipHorizontalRect(Rectangle2 source) {
        this.result = new Rectangle2(originX + (originX - source.getRight()), source.getTop(), source.getWidth(), source.getHeight());
    }

    private void flipVerticalRect(Rectangle2 source) {
        this.result = new Rectangle2(source.getLeft(), originY + (originY - source.getBottom()), source.getWidth(), source.getHeight());
    }

    private void rotate180Rect(Rectangle2 source) {
        this.result = new Rectangle2(originX + (originX - source.getRight()), originY + (originY - source.getBottom()), source.getWidth(), source.getHeight());
    }

}
