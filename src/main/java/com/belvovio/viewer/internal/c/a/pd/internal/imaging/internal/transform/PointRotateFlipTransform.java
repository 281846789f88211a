/*
 * Maps a single point through the geometric operations of ImageTransform, mirroring or rotating it
 * about a fixed center (centerX, centerY). Callers set sourcePoint, call rotateFlip or clipTo,
 * then read resultPoint. Each of those calls recomputes resultPoint from sourcePoint alone, so
 * operations do not chain. Resizing, scaling and resampling leave the point unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transform;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class PointRotateFlipTransform implements ImageTransform {
    private final float centerX;
    private final float centerY;
    /**
     * Keeps its default value until setSourcePoint replaces it; resultPoint likewise stays at its
     * default until rotateFlip or clipTo runs.
     */
    private PointF2 sourcePoint = new PointF2();
    private PointF2 resultPoint = new PointF2();

    public PointRotateFlipTransform(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public final PointF2 getSourcePoint() {
        return sourcePoint.Clone();
    }

    public final void setSourcePoint(PointF2 value) {
        sourcePoint = value.Clone();
    }

    public final PointF2 getResultPoint() {
        return resultPoint.Clone();
    }

    /**
     * Maps each rotate-flip type to a Point2 built from width and height, grouping the same type
     * pairs as rotateFlip. For example, width 40 and height 30 give (30,0) for type 1 and (40,30)
     * for type 2. Types 0 and 14 give (0,0) here, while rotateFlip throws for them. Values outside
     * 0..15 throw ArgumentException.
     */
    public static Point2 getRotateFlipSize(int width, int height, int type) {
        switch (type) {
            case 0:
            case 5:
            case 11:
            case 14:
                return new Point2(0, 0);
            case 1:
            case 15:
                return new Point2(height, 0);
            case 2:
            case 12:
                return new Point2(width, height);
            case 3:
            case 13:
                return new Point2(0, width);
            case 4:
            case 10:
                return new Point2(width, 0);
            case 6:
            case 8:
                return new Point2(0, height);
            case 7:
            case 9:
                return new Point2(height, width);
            default:
                throw new ArgumentException("Unknown RotateFlip Type");
        }
    }

    @Override
    public final void rotateFlip(int type) {
        // Types come in pairs that select the same mapping: 1/15 rotate90, 2/12 rotate180, 5/11
        // rotate270, 4/10 horizontal flip, 6/8 vertical flip, 7/9 transpose, 3/13 transverse.
        // Types 0, 14 and any other value throw DecompressionException and leave resultPoint
        // unchanged.
        switch (type) {
            case 1:
            case 15:
                rotate90(getSourcePoint());
                break;

            case 2:
            case 12:
                rotate180(getSourcePoint());
                break;

            case 5:
            case 11:
                rotate270(getSourcePoint());
                break;

            case 4:
            case 10:
                flipHorizontal(getSourcePoint());
                break;

            case 6:
            case 8:
                flipVertical(getSourcePoint());
                break;

            case 7:
            case 9:
                transpose(getSourcePoint());
                break;

            case 3:
            case 13:
                transverse(getSourcePoint());
                break;

            default:
                throw new DecompressionException("Unsupported rotate flip operation.");
        }
    }

    @Override
    public final void resize(int newWidth, int newHeight, int newColorDepth) {
        // do nothing
    }

    @Override
    public final void scale(double scaleX, double scaleY, int newColorDepth) {
        // do nothing
    }

    @Override
    public final void resample(float horizontalResolution, boolean allowPartialClear, Color2 color) {
        // do nothing
    }

    /**
     * Computed from sourcePoint, not from resultPoint, so it replaces any earlier rotateFlip
     * result. Source (30,20) clipped to a rect with left 10 and top 5 gives (20,15).
     */
    @Override
    public final void clipTo(Rectangle2 rect) {
        resultPoint = new PointF2(getSourcePoint().getX() - rect.getLeft(), getSourcePoint().getY() - rect.getTop());
    }

    /**
     * Simplifies to (cx + (y - cy), cy + (x - cx)). With center (10,10), the point (10,13) maps to
     * (13,10).
     */
    private void rotate270(PointF2 origin) {
        resultPoint = new PointF2(centerX - (centerX - centerX - (origin.getY() - centerY)), centerY + (origin.getX() - centerX));
    }

    /**
     * Computes (cx - (y - cy), cy + (x - cx)). With center (10,10), the point (10,13) maps to
     * (7,10).
     */
    private void rotate90(PointF2 origin) {
        resultPoint = new PointF2(centerX - (origin.getY() - centerY), centerY + (origin.getX() - centerX));
    }

    /**
     * Simplifies to (cx - (y - cy), cy - (x - cx)). With center (10,10), the point (12,13) maps to
     * (7,8).
     */
    private void transpose(PointF2 origin) {
        resultPoint = new PointF2(centerX - (origin.getY() - centerY), centerY + (centerY - centerY - (origin.getX() - centerX)));
    }

    /**
     * Simplifies to (cx + (y - cy), cy - (x - cx)). With center (10,10), the point (12,13) maps to
     * (13,8).
     */
    private void transverse(PointF2 origin) {
        resultPoint = new PointF2(centerX - (centerX - centerX - (origin.getY() - centerY)), centerY + (centerY - centerY - (origin.getX() - centerX)));
    }

    /**
     * Mirrors x across centerX: with center x 10, x 12 becomes 8 and y is unchanged.
     */
    private void flipHorizontal(PointF2 origin) {
        resultPoint = new PointF2(centerX + (centerX - origin.getX()), origin.getY());
    }

    private void flipVertical(PointF2 origin) {
        resultPoint = new PointF2(origin.getX(), centerY + (centerY - origin.getY()));
    }

    /**
     * Mirrors both coordinates through the center: (12,13) about (10,10) becomes (8,7).
     */
    private void rotate180(PointF2 origin) {
        resultPoint = new PointF2(centerX + (centerX - origin.getX()), centerY + (centerY - origin.getY()));
    }
}
