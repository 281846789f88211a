/*
 * Maps the four corners of a quadrilateral through right-angle rotations, flips, scaling and
 * arbitrary-angle rotation about one pivot fixed at construction. Every transform except resize
 * and crop reads the corners of quad, builds new corners with a point helper, and passes the
 * resulting Quadrilateral to copyTempQuadTo, which relates it to tempQuad. The mirrored flag
 * decides whether corners keep their labels or are passed in a rotated order. Callers pick a
 * right-angle transform through the integer code of rotateFlip.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry3.Quadrilateral;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.RotationTransformer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.AngleConverter;

public class ImageTransformer {
    /**
     * Pivot used by every point helper, rotate and rotateAround; the constructors fill it straight
     * from the width and height arguments, so (100, 50) pivots about the point (100, 50).
     */
    private final double centerX;
    private final double centerY;

    /**
     * Source corners read by each transform; getQuad returns this same instance, so callers can
     * edit it in place before a transform.
     */
    private final Quadrilateral quad;
    /**
     * Target of copyTempQuadTo; getTempQuad exposes this same instance.
     */
    private final Quadrilateral tempQuad;

    /**
     * When true, each new corner comes from the same-named old corner; when false the corners are
     * passed in a rotated order. It can change between calls through setMirrored.
     */
    private boolean mirrored;

    public ImageTransformer(double width, double height) {
        quad = new Quadrilateral();
        tempQuad = new Quadrilateral();

        mirrored = false;
        centerX = width;
        centerY = height;
    }

    public ImageTransformer(double width, double height, boolean mirrored) {
        quad = new Quadrilateral();
        tempQuad = new Quadrilateral();

        this.mirrored = mirrored;
        centerX = width;
        centerY = height;
    }

    public final Quadrilateral getQuad() {
        return quad;
    }

    public final void copyQuadTo(Quadrilateral quad) {
        quad.set(this.quad);
    }

    public final Quadrilateral getTempQuad() {
        return tempQuad;
    }

    /**
     * Copies the argument into tempQuad, so tempQuad is overwritten (set copies its receiver into
     * its argument).
     */
    private void copyTempQuadTo(Quadrilateral quad) {
        quad.set(tempQuad);
    }

    public final boolean getMirrored() {
        return mirrored;
    }

    public final void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * Codes 1 to 13 and 15 map in pairs (1/15, 2/12, 3/13, 4/10, 5/11, 6/8, 7/9) onto seven point
     * transforms; any other value, including 0 and 14, throws DecompressionException.
     */
    public final void rotateFlip(int rotateFlip) {
        switch (rotateFlip) {
            case 1:
            case 15:
                rotate90();
                break;
            case 2:
            case 12:
                rotate180();
                break;
            case 3:
            case 13:
                rotate270();
                break;
            case 4:
            case 10:
                flipX();
                break;
            case 5:
            case 11:
                rotate90FlipX();
                break;
            case 6:
            case 8:
                flipY();
                break;
            case 7:
            case 9:
                rotate90FlipY();
                break;
            default:
                throw new DecompressionException("Unsupported rotate flip operation.");
        }
    }

    public final void resize(int newWidth, int newHeight, int interpolationMode) {
        // Always throws, whatever the arguments.
        throw new NotSupportedException("Only resize with scale is supported.");
    }

    /**
     * Scales each corner's offset from the pivot by 1/scaleX and 1/scaleY: with pivot (10, 10) and
     * both scales 2, corner (30, 10) gives offset (20, 0), then (10, 0), then (20, 10).
     */
    public final void rotateAround(double scaleX, double scaleY, int interpolationMode) {
        PointD center = new PointD(centerX, centerY);
        copyTempQuadTo(quad.subtract(center).divide(new PointD(scaleX, scaleY)).add(center));
    }

    public final void rotate(float angle, boolean clockwiseDirection, Color2 background) {
        angle = RotationTransformer.normalizeAngle(angle);

        // Float.MIN_VALUE is the smallest positive float, so a normalized angle of zero or less
        // returns without touching tempQuad.
        if (angle < Float.MIN_VALUE) {
            return;
        }

        double rotationAngle = AngleConverter.toRadians(angle);
        // The pivot serves as both origin and target, so the corners turn about the pivot and stay
        // around it.
        Rotation2 transform = new Rotation2(new PointD(centerX, centerY), rotationAngle);

        Quadrilateral q = quad;
        PointD topLeft = transform.apply(q.topLeft);
        PointD topRight = transform.apply(q.topRight);
        PointD bottomRight = transform.apply(q.bottomRight);
        PointD bottomLeft = transform.apply(q.bottomLeft);
        Quadrilateral rotatedQuad = new Quadrilateral(topLeft, topRight, bottomRight, bottomLeft);

        copyTempQuadTo(rotatedQuad);
    }

    public final void crop(Rectangle2 source) {
        // Always throws, whatever the rectangle.
        throw new NotSupportedException("Crop operation is not supported");
    }

    /**
     * Unmirrored, the labels follow the new layout: with pivot (0, 0) and square TL (0,0), TR
     * (1,0), BR (1,1), BL (0,1), rotating BL, TL, TR, BR gives new TL (-1,0), TR (0,0), BR (0,1),
     * BL (-1,1), so topLeft again has the smallest x and y.
     */
    private void rotate90() {
        Quadrilateral q = quad;

        copyTempQuadTo(mirrored
                ? new Quadrilateral(
                rotatePointRight(q.topLeft),
                rotatePointRight(q.topRight),
                rotatePointRight(q.bottomRight),
                rotatePointRight(q.bottomLeft))
                : new Quadrilateral(
                rotatePointRight(q.bottomLeft),
                rotatePointRight(q.topLeft),
                rotatePointRight(q.topRight),
                rotatePointRight(q.bottomRight)));
    }

    /**
     * Uses rotatePointLeft, which swaps the corner's x and y offsets from the pivot; unmirrored
     * order is TL, BL, BR, TR.
     */
    private void rotate90FlipX() {
        Quadrilateral q = quad;

        copyTempQuadTo(mirrored
                ? new Quadrilateral(
                rotatePointLeft(q.topLeft),
                rotatePointLeft(q.topRight),
                rotatePointLeft(q.bottomRight),
                rotatePointLeft(q.bottomLeft))
                : new Quadrilateral(
                rotatePointLeft(q.topLeft),
                rotatePointLeft(q.bottomLeft),
                rotatePointLeft(q.bottomRight),
                rotatePointLeft(q.topRight)));
    }

    /**
     * Uses rotatePointNegative, which swaps and negates both offsets; unmirrored order is BR, TR,
     * TL, BL.
     */
    private void rotate90FlipY() {
        Quadrilateral q = quad;

        copyTempQuadTo(mirrored
                ? new Quadrilateral(
                rotatePointNegative(q.topLeft),
                rotatePointNegative(q.topRight),
                rotatePointNegative(q.bottomRight),
                rotatePointNegative(q.bottomLeft))
                : new Quadrilateral(
                rotatePointNegative(q.bottomRight),
                rotatePointNegative(q.topRight),
                rotatePointNegative(q.topLeft),
                rotatePointNegative(q.bottomLeft)));
    }

    /**
     * Uses rotatePointInverse; unmirrored order is TR, BR, BL, TL.
     */
    private void rotate270() {
        Quadrilateral q = quad;

        copyTempQuadTo(mirrored
                ? new Quadrilateral(
                rotatePointInverse(q.topLeft),
                rotatePointInverse(q.topRight),
                rotatePointInverse(q.bottomRight),
                rotatePointInverse(q.bottomLeft))
                : new Quadrilateral(
                rotatePointInverse(q.topRight),
                rotatePointInverse(q.bottomRight),
                rotatePointInverse(q.bottomLeft),
                rotatePointInverse(q.topLeft)));
    }

    /**
     * Reflects x about the pivot and, unmirrored, swaps left and right corners.
     */
    private void flipX() {
        Quadrilateral q = quad;

        copyTempQuadTo(mirrored
                ? new Quadrilateral(
                reflectPointX(q.topLeft),
                reflectPointX(q.topRight),
                reflectPointX(q.bottomRight),
                reflectPointX(q.bottomLeft))
                : new Quadrilateral(
                reflectPointX(q.topRight),
                reflectPointX(q.topLeft),
                reflectPointX(q.bottomLeft),
                reflectPointX(q.bottomRight)));
    }

    /**
     * Reflects y about the pivot and, unmirrored, swaps top and bottom corners.
     */
    private void flipY() {
        Quadrilateral q = quad;

        copyTempQuadTo(mirrored
                ? new Quadrilateral(
                reflectPointY(q.topLeft),
                reflectPointY(q.topRight),
                reflectPointY(q.bottomRight),
                reflectPointY(q.bottomLeft))
                : new Quadrilateral(
                reflectPointY(q.bottomLeft),
                reflectPointY(q.bottomRight),
                reflectPointY(q.topRight),
                reflectPointY(q.topLeft)));
    }

    /**
     * Reflects both axes, a half turn about the pivot; unmirrored, each corner trades with its
     * diagonal opposite.
     */
    private void rotate180() {
        Quadrilateral q = quad;

        copyTempQuadTo(mirrored
                ? new Quadrilateral(
                reflectPointXY(q.topLeft),
                reflectPointXY(q.topRight),
                reflectPointXY(q.bottomRight),
                reflectPointXY(q.bottomLeft))
                : new Quadrilateral(
                reflectPointXY(q.bottomRight),
                reflectPointXY(q.bottomLeft),
                reflectPointXY(q.topLeft),
                reflectPointXY(q.topRight)));
    }


    private PointD rotatePointLeft(PointD point) {
        // centerX - centerX cancels, leaving x = centerX + (y - centerY): offsets (dx, dy) become
        // (dy, dx), so with pivot (5, 5) the point (5, 7) maps to (7, 5).
        return new PointD(centerX - (centerX - centerX - (point.getY() - centerY)), centerY + (point.getX() - centerX));
    }

    private PointD rotatePointRight(PointD point) {
        // Offsets (dx, dy) become (-dy, dx): with pivot (5, 5) the point (5, 7) maps to (3, 5).
        return new PointD(centerX - (point.getY() - centerY), centerY + (point.getX() - centerX));
    }

    private PointD rotatePointNegative(PointD point) {
        // The cancelling centerY terms leave offsets (dx, dy) becoming (-dy, -dx): with pivot (5,
        // 5) the point (7, 5) maps to (5, 3).
        return new PointD(centerX - (point.getY() - centerY), centerY + (centerY - centerY - (point.getX() - centerX)));
    }

    private PointD rotatePointInverse(PointD point) {
        // Both cancelling terms leave offsets (dx, dy) becoming (dy, -dx), the opposite turn to
        // rotatePointRight.
        return new PointD(centerX - (centerX - centerX - (point.getY() - centerY)), centerY + (centerY - centerY - (point.getX() - centerX)));
    }

    private PointD reflectPointX(PointD point) {
        // x becomes 2 * centerX - x, so with centerX 5 the x value 7 maps to 3.
        return new PointD(centerX + (centerX - point.getX()), point.getY());
    }

    private PointD reflectPointY(PointD point) {
        return new PointD(point.getX(), centerY + (centerY - point.getY()));
    }

    private PointD reflectPointXY(PointD point) {
        // Both coordinates are mirrored through the pivot, giving offsets (-dx, -dy).
        return new PointD(centerX + (centerX - point.getX()), centerY + (centerY - point.getY()));
    }

    /**
     * Rotates points about an origin by a fixed angle whose cosine and sine are worked out once,
     * at construction, and reused for every apply call.
     */
    private static final class Rotation2 {

        private final PointD origin;
        private final PointD target;
        private final double cos;
        private final double sin;

        /**
         * The result is placed around target instead of origin, so rotation and translation happen
         * in one step.
         */
        public Rotation2(PointD origin, PointD target, double angle) {
            this.origin = new PointD();
            origin.copyTo(this.origin);
            this.target = new PointD();
            target.copyTo(this.target);
            this.cos = MathHelper.cos(angle);
            this.sin = MathHelper.sin(angle);
        }

        /**
         * Uses the origin as the target too, so points rotate in place about the origin.
         */
        public Rotation2(PointD origin, double angle) {
            this.origin = new PointD();
            origin.copyTo(this.origin);
            this.target = new PointD();
            origin.copyTo(this.target);
            this.cos = MathHelper.cos(angle);
            this.sin = MathHelper.sin(angle);
        }

        // Moves the point relative to the origin, rotates it and places it relative to the target.
        public final PointD apply(PointD point) {
            double translatedX = point.getX() - this.origin.getX();
            double translatedY = point.getY() - this.origin.getY();

            // With a 90-degree angle (cos about 0, sin 1) and origin and target (5, 5), point (7,
            // 5) translates to (2, 0) and comes out near (5, 7).
            double rotatedX = (this.cos * translatedX) - (this.sin * translatedY) + this.target.getX();
            double rotatedY = (this.sin * translatedX) + (this.cos * translatedY) + this.target.getY();

            return new PointD(rotatedX, rotatedY);
        }
    }
}
