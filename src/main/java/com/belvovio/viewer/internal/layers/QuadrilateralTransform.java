/*
 * Maps the four corners of a source quadrilateral about a fixed centre and keeps the mapped
 * corners as the result. Callers set the source, call scale, rotate or applyRotateFlip, then read
 * getResult; each operation works from the source, not from an earlier result. Source and result
 * live in fixed instances that the setters write into through copyTo and the getters return
 * directly. Rotate-flip codes come in pairs that share one of seven private variants, each with
 * its own point mapping, and the flipped flag decides whether corners are relabelled by where they
 * land.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.core.imaging.drawing.Color2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.drawing.errors.ImagingException2;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.binary.AngleConverter;
import com.belvovio.viewer.internal.geometry7.Quadrilateral;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.points.DoublePoint;
import com.belvovio.viewer.internal.rendering.RotationTransform;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class QuadrilateralTransform {

    private boolean flipped;
    private final double centerX;
    private final double centerY;

    public QuadrilateralTransform(double centerX, double centerY) {
        flipped = false;
        this.centerX = centerX;
        this.centerY = centerY;

    }

    public QuadrilateralTransform(double centerX, double centerY, boolean flipped) {
        this.flipped = flipped;
        this.centerX = centerX;
        this.centerY = centerY;

    }

    /**
     * getSource returns this instance itself, so edits made through it change what the next
     * operation reads.
     */
    private final Quadrilateral sourceCorners = new Quadrilateral();

    public final Quadrilateral getSource() {
        return sourceCorners;
    }

    public final void setSource(Quadrilateral corners) {
        corners.copyTo(sourceCorners);
    }


    private final Quadrilateral resultCorners = new Quadrilateral();

    public final Quadrilateral getResult() {
        return resultCorners;
    }


    private void setResult(Quadrilateral corners) {
        corners.copyTo(resultCorners);
    }

    public final boolean isFlipped() {
        return flipped;
    }

    public final void setFlipped(boolean value) {
        flipped = value;
    }

    /**
     * Each pair of codes selects the same variant; any other code, including 0, throws
     * ImagingException2.
     */
    public final void applyRotateFlip(int index) {

        switch (index) {
            case 1:
            case 15:
                rotateFlip1();
                break;

            case 2:
            case 12:
                rotateFlip2();
                break;

            case 3:
            case 13:
                rotateFlip3();
                break;

            case 4:
            case 10:
                rotateFlip4();
                break;

            case 5:
            case 11:
                rotateFlip5();
                break;

            case 6:
            case 8:
                rotateFlip6();
                break;

            case 7:
            case 9:
                rotateFlip7();
                break;

            default:
                throw new ImagingException2("Unsupported rotate flip operation.");
        }
    }

    public final void resize(int width, int height, int interpolationMode) {
        throw new NotSupportedException("Only resize with scale is supported.");
    }

    public final void scale(double x, double y, int interpolationMode) {
        DoublePoint center = new DoublePoint(centerX, centerY);
        // Shifts the corners so the centre is the origin, divides them by the point (x, y), then
        // shifts them back, so the arguments act as divisors around the centre.
        setResult(sourceCorners.subtract(center).divide(new DoublePoint(x, y)).add(center));
    }

    public final void rotate(float angle, boolean expand, Color2 backgroundColor) {

        angle = RotationTransform.normalizeAngle(angle);
        // Float.MIN_VALUE is the smallest positive float, so a normalized angle of zero or below
        // returns early and leaves the previous result untouched.
        if (angle < Float.MIN_VALUE) {
            return;
        }

        double openxml =
                AngleConverter.toDouble(angle);

        // Both centres of the rotation are the transform's centre, so the corners turn about that
        // point.
        Rotation rotation = new Rotation(new DoublePoint(centerX, centerY), openxml);
        DoublePoint topLeft = rotation.transform(sourceCorners.getTopLeft());
        DoublePoint topRight = rotation.transform(sourceCorners.getTopRight());
        DoublePoint bottomRight = rotation.transform(sourceCorners.getBottomRight());
        DoublePoint bottomLeft = rotation.transform(sourceCorners.getBottomLeft());
        setResult(new Quadrilateral(topLeft, topRight, bottomRight, bottomLeft));
    }

    public final void crop(Rectangle2 rect) {
        throw new NotSupportedException("Crop operation is not supported");
    }

    /**
     * Uses mapPoint2, a quarter turn. When not flipped, the slots are refilled by landing
     * position: with y growing downward and a rectangle centred on the centre, the source
     * bottom-left lands at the top-left, so it fills the first slot. When flipped, each slot keeps
     * the image of the source corner with the same name.
     */
    private void rotateFlip1() {
        Quadrilateral source = sourceCorners;
        Quadrilateral result = flipped
                ? new Quadrilateral(mapPoint2(source.getTopLeft()), mapPoint2(source.getTopRight()), mapPoint2(source.getBottomRight()), mapPoint2(source.getBottomLeft()))
                : new Quadrilateral(mapPoint2(source.getBottomLeft()), mapPoint2(source.getTopLeft()), mapPoint2(source.getTopRight()), mapPoint2(source.getBottomRight()));
        setResult(result);
    }

    /**
     * Uses mapPoint4, the opposite quarter turn; when not flipped, the source top-right lands at
     * the top-left and leads the order.
     */
    private void rotateFlip3() {
        Quadrilateral source = sourceCorners;
        Quadrilateral result = flipped
                ? new Quadrilateral(mapPoint4(source.getTopLeft()), mapPoint4(source.getTopRight()), mapPoint4(source.getBottomRight()), mapPoint4(source.getBottomLeft()))
                : new Quadrilateral(mapPoint4(source.getTopRight()), mapPoint4(source.getBottomRight()), mapPoint4(source.getBottomLeft()), mapPoint4(source.getTopLeft()));
        setResult(result);
    }

    /**
     * Uses mapPoint1, a mirror across the diagonal; when not flipped, top-left stays top-left and
     * bottom-left moves to top-right.
     */
    private void rotateFlip5() {
        Quadrilateral source = sourceCorners;

        Quadrilateral result = flipped
                ? new Quadrilateral(mapPoint1(source.getTopLeft()), mapPoint1(source.getTopRight()), mapPoint1(source.getBottomRight()), mapPoint1(source.getBottomLeft()))
                : new Quadrilateral(mapPoint1(source.getTopLeft()), mapPoint1(source.getBottomLeft()), mapPoint1(source.getBottomRight()), mapPoint1(source.getTopRight()));
        setResult(result);
    }

    /**
     * Uses mapPoint3, a mirror across the other diagonal; when not flipped, bottom-right lands at
     * the top-left.
     */
    private void rotateFlip7() {
        Quadrilateral source = sourceCorners;

        Quadrilateral result = flipped
                ? new Quadrilateral(mapPoint3(source.getTopLeft()), mapPoint3(source.getTopRight()), mapPoint3(source.getBottomRight()), mapPoint3(source.getBottomLeft()))
                : new Quadrilateral(mapPoint3(source.getBottomRight()), mapPoint3(source.getTopRight()), mapPoint3(source.getTopLeft()), mapPoint3(source.getBottomLeft()));
        setResult(result);
    }

    /**
     * Uses mapPoint6, which mirrors y; when not flipped, bottom-left lands at the top-left.
     */
    private void rotateFlip6() {
        Quadrilateral source = sourceCorners;

        Quadrilateral result = flipped
                ? new Quadrilateral(mapPoint6(source.getTopLeft()), mapPoint6(source.getTopRight()), mapPoint6(source.getBottomRight()), mapPoint6(source.getBottomLeft()))
                : new Quadrilateral(mapPoint6(source.getBottomLeft()), mapPoint6(source.getBottomRight()), mapPoint6(source.getTopRight()), mapPoint6(source.getTopLeft()));
        setResult(result);
    }

    /**
     * Uses mapPoint5, which mirrors x; when not flipped, top-right lands at the top-left.
     */
    private void rotateFlip4() {
        Quadrilateral source = sourceCorners;

        Quadrilateral result = flipped
                ? new Quadrilateral(mapPoint5(source.getTopLeft()), mapPoint5(source.getTopRight()), mapPoint5(source.getBottomRight()), mapPoint5(source.getBottomLeft()))
                : new Quadrilateral(mapPoint5(source.getTopRight()), mapPoint5(source.getTopLeft()), mapPoint5(source.getBottomLeft()), mapPoint5(source.getBottomRight()));
        setResult(result);
    }

    /**
     * Uses mapPoint7, a half turn; when not flipped, bottom-right lands at the top-left.
     */
    private void rotateFlip2() {
        Quadrilateral source = sourceCorners;

        Quadrilateral result = flipped
                ? new Quadrilateral(mapPoint7(source.getTopLeft()), mapPoint7(source.getTopRight()), mapPoint7(source.getBottomRight()), mapPoint7(source.getBottomLeft()))
                : new Quadrilateral(mapPoint7(source.getBottomRight()), mapPoint7(source.getBottomLeft()), mapPoint7(source.getTopLeft()), mapPoint7(source.getTopRight()));
        setResult(result);
    }

    private DoublePoint mapPoint1(DoublePoint point) {
        // The centerX - centerX term is zero, so offsets (dx, dy) from the centre become (dy, dx):
        // with centre (0, 0), (2, 1) maps to (1, 2).
        double x = centerX - (centerX - centerX - (point.y() - centerY));
        double y = centerY + (point.x() - centerX);
        return new DoublePoint(x, y);
    }

    private DoublePoint mapPoint2(DoublePoint point) {
        // Offsets (dx, dy) become (-dy, dx): about centre (0, 0), (2, 1) maps to (-1, 2).
        double x = centerX - (point.y() - centerY);
        double y = centerY + (point.x() - centerX);
        return new DoublePoint(x, y);
    }

    private DoublePoint mapPoint3(DoublePoint point) {
        // With the centerY - centerY term at zero, (dx, dy) becomes (-dy, -dx): (2, 1) maps to
        // (-1, -2).
        double x = centerX - (point.y() - centerY);
        double y = centerY + (centerY - centerY - (point.x() - centerX));
        return new DoublePoint(x, y);
    }

    private DoublePoint mapPoint4(DoublePoint point) {
        // Both zero terms drop out, giving (dy, -dx): (2, 1) maps to (1, -2).
        double x = centerX - (centerX - centerX - (point.y() - centerY));
        double y = centerY + (centerY - centerY - (point.x() - centerX));
        return new DoublePoint(x, y);
    }

    private DoublePoint mapPoint5(DoublePoint point) {
        // Reflects x about centerX: (2, 1) maps to (-2, 1).
        double x = centerX + (centerX - point.x());
        double y = point.y();
        return new DoublePoint(x, y);
    }

    private DoublePoint mapPoint6(DoublePoint point) {
        double x = point.x();
        // Reflects y about centerY: (2, 1) maps to (2, -1).
        double y = centerY + (centerY - point.y());
        return new DoublePoint(x, y);
    }

    private DoublePoint mapPoint7(DoublePoint point) {
        // Reflects both axes, a half turn: (2, 1) maps to (-2, -1).
        double x = centerX + (centerX - point.x());
        double y = centerY + (centerY - point.y());
        return new DoublePoint(x, y);
    }

    /**
     * Rotates by a sin and cos precomputed from the angle, taking points relative to fromCenter
     * and placing them relative to toCenter.
     */
    private static final class Rotation {
        private final DoublePoint fromCenter;
        private final DoublePoint toCenter;
        private final double sin;
        private final double cos;

        public Rotation(DoublePoint fromCenter, DoublePoint toCenter, double angle) {
            this.fromCenter = new DoublePoint();
            this.toCenter = new DoublePoint();
            fromCenter.copyTo(this.fromCenter);
            toCenter.copyTo(this.toCenter);
            this.sin = MathHelper.Sin(angle);
            this.cos = MathHelper.Cos(angle);
        }

        public Rotation(DoublePoint center, double angle) {
            this.fromCenter = new DoublePoint();
            this.toCenter = new DoublePoint();
            center.copyTo(this.fromCenter);
            center.copyTo(this.toCenter);
            this.sin = MathHelper.Sin(angle);
            this.cos = MathHelper.Cos(angle);
        }

        public final DoublePoint transform(DoublePoint point) {
            double xt = point.x() - fromCenter.x();
            double yt = point.y() - fromCenter.y();

            // Standard rotation of the offset; for example, sin 1, cos 0 and both centres at (0,
            // 0) send (2, 1) to (-1, 2).
            double x = cos * xt - sin * yt + toCenter.x();
            double y = sin * xt + cos * yt + toCenter.y();

            return new DoublePoint(x, y);
        }
    }
}
