/*
 * Maps a single point through one of seven rotate or flip operations about a fixed center, chosen
 * by an integer code passed to plot. setSource stores the input, plot computes and stores the
 * result, and getTransformed reads it back. plot must therefore run after setSource for the result
 * to reflect that source. The static flipSize returns an offset built from a width and height for
 * the same codes. Both scaling overloads leave the stored result as it is.
 */
package com.belvovio.viewer.internal.core.common.drawing.imaging.transforms;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.core.common.drawing.errors.CellType;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Plotter;

public class PointTransform implements Plotter {
    private float centerX;
    private float centerY;
    private PointF2 source = new PointF2();
    private PointF2 transformed = new PointF2();

    public final PointF2 getSource() {
        return source.copy();
    }

    public final void setSource(PointF2 value) {
        source = value.copy();
    }

    public final PointF2 getTransformed() {
        return transformed.copy();
    }

    private void setTransformed(PointF2 value) {
        transformed = value.copy();
    }

    public PointTransform(float x, float y) {
        centerX = x;
        centerY = y;
    }

    /**
     * Even codes put width in x and height in y; odd codes swap them, so flipSize(100, 50, 1) is
     * (50, 0). Even codes summing to 14 and odd codes summing to 16 return the same point, which
     * is the same pairing plot uses. Codes outside 0 to 15 throw.
     */
    public static Point2 flipSize(int width, int height, int flipType) {
        switch (flipType) {
            case 10:
                return new Point2(width, 0);
            case 2:
                return new Point2(width, height);
            case 14:
                return new Point2(0, 0);
            case 6:
                return new Point2(0, height);

            case 8:
                return new Point2(0, height);
            case 0:
                return new Point2(0, 0);
            case 12:
                return new Point2(width, height);
            case 4:
                return new Point2(width, 0);

            case 13:
                return new Point2(0, width);
            case 5:
                return new Point2(0, 0);
            case 3:
                return new Point2(0, width);
            case 11:
                return new Point2(0, 0);

            case 9:
                return new Point2(height, width);
            case 1:
                return new Point2(height, 0);
            case 7:
                return new Point2(height, width);
            case 15:
                return new Point2(height, 0);
            default:
                throw new ArgumentException2("Unknown RotateFlip Type");
        }
    }


    @Override
    public final void plot(int angle) {
        // Codes 0 and 14 are accepted by flipSize but fall to the default here and throw. With
        // center (0,0) and source (2,1): 1 and 15 give (-1,2), 5 and 11 give (1,2), 2 and 12 give
        // (-2,-1), and 4 and 10 give (-2,1).
        switch (angle) {
            case 1:
            case 15:
                rotate90(getSource().copy());
                break;
            case 2:
            case 12:
                rotate180(getSource().copy());
                break;
            case 3:
            case 13:
                rotate270Flip(getSource().copy());
                break;
            case 4:
            case 10:
                flipHorizontal(getSource().copy());
                break;
            case 5:
            case 11:
                rotate270(getSource().copy());
                break;
            case 6:
            case 8:
                flipVertical(getSource().copy());
                break;
            case 7:
            case 9:
                rotate90Flip(getSource().copy());
                break;
            default:
                throw new CellType("Unsupported rotate flip operation.");
        }
    }


    /**
     * No-op: calling either scaling overload leaves transformed unchanged.
     */
    @Override
    public final void plot(int scaleX, int scaleY, int scaledWidth) {
    }


    @Override
    public final void plot(double scaledWidth, double scaledHeight, int scaleX) {
    }

    /**
     * Each helper reflects or swaps the offsets from the center and stores a new transformed
     * point. The point passed in is only read.
     */
    private void rotate270(PointF2 source) {
        this.setTransformed(new PointF2(centerX - (centerY - source.getY()), centerY + (source.getX() - centerX)));
    }

    private void rotate90(PointF2 source) {
        this.setTransformed(new PointF2(centerX - (source.getY() - centerY), centerY + (source.getX() - centerX)));
    }

    private void rotate90Flip(PointF2 source) {
        this.setTransformed(new PointF2(centerX - (source.getY() - centerY), centerY + (centerX - source.getX())));
    }

    private void rotate270Flip(PointF2 source) {
        this.setTransformed(new PointF2(centerX - (centerY - source.getY()), centerY + (centerX - source.getX())));
    }

    private void flipHorizontal(PointF2 source) {
        this.setTransformed(new PointF2(centerX + (centerX - source.getX()), source.getY()));
    }

    private void flipVertical(PointF2 source) {
        this.setTransformed(new PointF2(source.getX(), centerY + (centerY - source.getY())));
    }


    private void rotate180(PointF2 source) {
        this.setTransformed(new PointF2(centerX + (centerX - source.getX()), centerY + (centerY - source.getY())));
    }
}
