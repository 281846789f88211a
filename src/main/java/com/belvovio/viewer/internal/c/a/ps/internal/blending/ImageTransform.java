/*
 * Maps the four corners of a quadrilateral through right-angle turns and flips, scaling and
 * free-angle rotation, all about a fixed center point (centerX, centerY). Every operation starts
 * from the transform field, builds a new Quadrilateral and passes a copy of it to
 * appendInverseTransform, which runs copyFrom on that copy with inverseTransform as argument.
 * rotateFlip routes each supported integer code to one of seven private helpers. Each helper maps
 * the corners with one point helper and, when clockwise is false, reorders which corner fills
 * which slot. resize and crop always throw NotSupportedException, and the nested Rotation2 does
 * the sine and cosine arithmetic for rotate.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public class ImageTransform {
    /**
     * Corner set that every operation reads as its starting shape. It starts as a no-argument
     * Quadrilateral and is never reassigned in this class, and getTransform hands out this same
     * object, so changes a caller makes to it feed into later operations.
     */
    private com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral transform = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral();
    /**
     * Never reassigned in this class; appendInverseTransform passes it to copyFrom and
     * getInverseTransform returns the same object.
     */
    private com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral inverseTransform = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral();
    /**
     * In the seven right-angle helpers, true keeps each mapped corner in its own slot and false
     * uses a reordered slot layout; scale and rotate do not read it.
     */
    private boolean clockwise;
    /**
     * Pivot shared by all point helpers, scale and rotate; it is fixed at construction, so a
     * different center needs a new instance.
     */
    private final double centerX;
    private final double centerY;

    /**
     * Sets the pivot and the corner-order mode; the two Quadrilateral fields keep their
     * default-constructed values.
     */
    public ImageTransform(double centerX, double centerY, boolean clockwise) {
        this.clockwise = clockwise;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Same as the three-argument form with clockwise false, so the right-angle helpers use the
     * reordered slots until setClockwise(true) is called.
     */
    public ImageTransform(double centerX, double centerY) {
        this.clockwise = false;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Returns the live field rather than a copy; the seven right-angle helpers call copy() on it
     * before mapping corners.
     */
    public final com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral getTransform() {
        return this.transform;
    }

    /**
     * Runs copyFrom on the caller's quadrilateral with the transform field as argument; no field
     * of this object is assigned here.
     */
    public final void appendTransform(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral value) {
        value.copyFrom(this.transform);
    }

    public final com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral getInverseTransform() {
        return this.inverseTransform;
    }

    /**
     * Private, so scale, rotate and the seven right-angle helpers are its only callers, each using
     * it as its last step.
     */
    private void appendInverseTransform(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral value) {
        value.copyFrom(this.inverseTransform);
    }

    public final boolean getClockwise() {
        return this.clockwise;
    }

    /**
     * Affects only rotateFlip calls made afterwards; results that were already passed on are not
     * recomputed.
     */
    public final void setClockwise(boolean value) {
        this.clockwise = value;
    }

    /**
     * Codes are paired, and each pair shares one helper: 1 and 15, 2 and 12, 3 and 13, 4 and 10, 5
     * and 11, 6 and 8, 7 and 9.
     */
    public final void rotateFlip(int rotateFlipType) {
        switch (rotateFlipType) {
            case 1:
            case 15:
                this.rotate90(this.getTransform().copy());
                break;

            case 2:
            case 12:
                this.mirrorAntiDiagonal(this.getTransform().copy());
                break;

            case 3:
            case 13:
                this.flipVertical(this.getTransform().copy());
                break;

            case 4:
            case 10:
                this.rotate180(this.getTransform().copy());
                break;

            case 5:
            case 11:
                this.rotate270(this.getTransform().copy());
                break;

            case 6:
            case 8:
                this.mirrorDiagonal(this.getTransform().copy());
                break;

            case 7:
            case 9:
                this.flipHorizontal(this.getTransform().copy());
                break;

            // Any other code, including 0, 14, negative values and values above 15, throws
            // ImageException before anything is computed.
            default:
                throw new com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException("Unsupported rotate flip operation.");
        }
    }

    /**
     * Throws NotSupportedException for every input, so callers that need a size change have to go
     * through scale instead.
     */
    public final void resize(int dstWidth, int dstHeight, int interpolationType) {
        throw new NotSupportedException("Only resize with scale is supported.");
    }

    /**
     * The chain below subtracts the center point, divides by the (scaleX, scaleY) point and adds
     * the center back. No check is made for zero, NaN or infinite factors before the division.
     */
    public final void scale(double scaleX, double scaleY, int interpolationType) {
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 centerPoint = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2(this.centerX, this.centerY);
        // Shifting by the center first makes the center the fixed point of the scaling. If these
        // operations act per corner and per axis, center (50, 50) with factor 2 sends a corner at
        // (150, 50) to (100, 50).
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral newTransform = this.getTransform()
            .minus(centerPoint.copy())
            .divideBy(new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2(scaleX, scaleY))
            .plus(centerPoint.copy());
        this.appendInverseTransform(newTransform.copy());
    }

    /**
     * Builds a plain rotation about the center, because the two-argument Rotation2 uses the center
     * as both its source and its target. All four corners then go through that rotation in slot
     * order.
     */
    public final void rotate(float angle, boolean resize, Color2 backgroundColor) {
        float normalizedDegree = com.belvovio.viewer.internal.c.a.ps.internal.transform.Rotator.normalizeAngle(angle);
        // Nothing to do for a zero angle
        if (normalizedDegree < Float.MIN_VALUE) {
            return;
        }

        // Converted once so that Rotation2 can take its sine and cosine from radians.
        double radian = com.belvovio.viewer.internal.c.a.ps.internal.units.AngleConverter.toRadians(normalizedDegree);
        Rotation2 rotationTransform = new Rotation2(new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2(this.centerX, this.centerY), radian);
        // Each corner is copied before mapping, and the four results keep their slot order, unlike
        // the clockwise-false branches of the right-angle helpers.
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 rotatedTopLeft = rotationTransform.transform(this.getTransform().getTopLeft().copy());
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 rotatedTopRight = rotationTransform.transform(this.getTransform().getTopRight().copy());
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 rotatedBottomRight = rotationTransform.transform(this.getTransform().getBottomRight().copy());
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2
            rotatedBottomLeft = rotationTransform.transform(this.getTransform().getBottomLeft().copy());
        this.appendInverseTransform(new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(rotatedTopLeft,
                                                                                                             rotatedTopRight,
                                                                                                             rotatedBottomRight,
                                                                                                             rotatedBottomLeft));
    }

    public final void crop(com.belvovio.viewer.internal.drawing7.Rectangle2 rect) {
        throw new NotSupportedException("Crop operation is not supported");
    }

    /**
     * Maps each corner with rotate90Point; when clockwise is true, each mapped corner fills the
     * same slot it came from.
     */
    private void rotate90(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral rotationTransform) {
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral quadrilateral = this.getTransform().copy();
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral rotate90Transform;
        if (this.clockwise) {
            rotate90Transform = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.rotate90Point(quadrilateral.getTopLeft().copy()).copy(),
                                                                                                         this.rotate90Point(quadrilateral.getTopRight().copy()).copy(),
                                                                                                         this.rotate90Point(quadrilateral.getBottomRight().copy()).copy(),
                                                                                                         this.rotate90Point(quadrilateral.getBottomLeft().copy())
                                                                                                             .copy());
        } else {
            // With clockwise false, the slots take the mapped old bottom-left, top-left, top-right
            // and bottom-right in that order, moving each corner's label one place.
            rotate90Transform = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.rotate90Point(quadrilateral.getBottomLeft().copy()).copy(),
                                                                                                         this.rotate90Point(quadrilateral.getTopLeft().copy()).copy(),
                                                                                                         this.rotate90Point(quadrilateral.getTopRight().copy()).copy(),
                                                                                                         this.rotate90Point(quadrilateral.getBottomRight().copy())
                                                                                                             .copy());
        }

        this.appendInverseTransform(rotate90Transform.copy());
    }

    /**
     * Uses rotate270Point, which swaps each corner's x and y offsets from the center.
     */
    private void rotate270(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral rotationTransform) {
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral quadrilateral = this.getTransform().copy();
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral rotate270Transform;
        if (this.clockwise) {
            rotate270Transform = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.rotate270Point(quadrilateral.getTopLeft().copy()).copy(),
                                                                                                         this.rotate270Point(quadrilateral.getTopRight().copy()).copy(),
                                                                                                         this.rotate270Point(quadrilateral.getBottomRight().copy()).copy(),
                                                                                                         this.rotate270Point(quadrilateral.getBottomLeft().copy())
                                                                                                             .copy());
        } else {
            // Here the first slot keeps the mapped top-left, bottom-right stays third, and
            // top-right and bottom-left trade slots.
            rotate270Transform = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.rotate270Point(quadrilateral.getTopLeft().copy()).copy(),
                                                                                                         this.rotate270Point(quadrilateral.getBottomLeft().copy()).copy(),
                                                                                                         this.rotate270Point(quadrilateral.getBottomRight().copy()).copy(),
                                                                                                         this.rotate270Point(quadrilateral.getTopRight().copy())
                                                                                                             .copy());
        }

        this.appendInverseTransform(rotate270Transform.copy());
    }

    /**
     * Maps the corners with rotate90FlippedPoint, which sends offset (dx, dy) to (-dy, -dx).
     */
    private void flipHorizontal(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral rotationTransform) {
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral quadrilateral = this.getTransform().copy();
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral flipHorizontalTransform;
        if (this.clockwise) {
            flipHorizontalTransform = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.rotate90FlippedPoint(quadrilateral.getTopLeft().copy())
                                                                                                                   .copy(),
                                                                                                              this.rotate90FlippedPoint(quadrilateral.getTopRight().copy())
                                                                                                                  .copy(),
                                                                                                              this.rotate90FlippedPoint(quadrilateral.getBottomRight()
                                                                                                                                            .copy())
                                                                                                                  .copy(),
                                                                                                              this.rotate90FlippedPoint(quadrilateral.getBottomLeft()
                                                                                                                                            .copy())
                                                                                                                  .copy());
        } else {
            // Clockwise false swaps the mapped top-left and bottom-right between the first and
            // third slots; top-right and bottom-left stay in place.
            flipHorizontalTransform = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.rotate90FlippedPoint(quadrilateral.getBottomRight()
                                                                                                                                            .copy())
                                                                                                                   .copy(),
                                                                                                              this.rotate90FlippedPoint(quadrilateral.getTopRight().copy())
                                                                                                                  .copy(),
                                                                                                              this.rotate90FlippedPoint(quadrilateral.getTopLeft().copy())
                                                                                                                  .copy(),
                                                                                                              this.rotate90FlippedPoint(quadrilateral.getBottomLeft()
                                                                                                                                            .copy())
                                                                                                                  .copy());
        }

        this.appendInverseTransform(flipHorizontalTransform.copy());
    }

    /**
     * Maps the corners with rotate270FlippedPoint, which sends offset (dx, dy) to (dy, -dx).
     */
    private void flipVertical(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral rotationTransform) {
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral quadrilateral = this.getTransform().copy();
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral flipVerticalTransform;
        if (this.clockwise) {
            flipVerticalTransform = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.rotate270FlippedPoint(quadrilateral.getTopLeft().copy())
                                                                                                                   .copy(),
                                                                                                              this.rotate270FlippedPoint(quadrilateral.getTopRight().copy())
                                                                                                                  .copy(),
                                                                                                              this.rotate270FlippedPoint(quadrilateral.getBottomRight()
                                                                                                                                            .copy())
                                                                                                                  .copy(),
                                                                                                              this.rotate270FlippedPoint(quadrilateral.getBottomLeft()
                                                                                                                                            .copy())
                                                                                                                  .copy());
        } else {
            // Clockwise false fills the slots with the mapped top-right, bottom-right, bottom-left
            // and top-left, moving each label back one place.
            flipVerticalTransform = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.rotate270FlippedPoint(quadrilateral.getTopRight().copy())
                                                                                                                   .copy(),
                                                                                                              this.rotate270FlippedPoint(quadrilateral.getBottomRight()
                                                                                                                                            .copy())
                                                                                                                  .copy(),
                                                                                                              this.rotate270FlippedPoint(quadrilateral.getBottomLeft()
                                                                                                                                            .copy())
                                                                                                                  .copy(),
                                                                                                              this.rotate270FlippedPoint(quadrilateral.getTopLeft().copy())
                                                                                                                  .copy());
        }

        this.appendInverseTransform(flipVerticalTransform.copy());
    }

    /**
     * Maps the corners with flipHorizontalPoint, which mirrors x about centerX and keeps y.
     */
    private void rotate180(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral rotationTransform) {
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral quadrilateral = this.getTransform().copy();
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral rotation180Transform;
        if (this.clockwise) {
            rotation180Transform =
                new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.flipHorizontalPoint(quadrilateral.getTopLeft().copy()).copy(),
                                                                                         this.flipHorizontalPoint(quadrilateral.getTopRight().copy()).copy(),
                                                                                         this.flipHorizontalPoint(quadrilateral.getBottomRight().copy()).copy(),
                                                                                         this.flipHorizontalPoint(quadrilateral.getBottomLeft().copy())
                                                                                             .copy());
        } else {
            // Clockwise false swaps top-left with top-right and bottom-left with bottom-right in
            // the slot order.
            rotation180Transform =
                new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.flipHorizontalPoint(quadrilateral.getTopRight().copy()).copy(),
                                                                                         this.flipHorizontalPoint(quadrilateral.getTopLeft().copy()).copy(),
                                                                                         this.flipHorizontalPoint(quadrilateral.getBottomLeft().copy()).copy(),
                                                                                         this.flipHorizontalPoint(quadrilateral.getBottomRight()
                                                                                                                      .copy())
                                                                                             .copy());
        }

        this.appendInverseTransform(rotation180Transform.copy());
    }

    /**
     * Maps the corners with flipVerticalPoint, which mirrors y about centerY and keeps x.
     */
    private void mirrorDiagonal(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral rotationTransform) {
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral quadrilateral = this.getTransform().copy();
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral mirrorDiagonalTransform;
        if (this.clockwise) {
            mirrorDiagonalTransform =
                new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.flipVerticalPoint(quadrilateral.getTopLeft().copy()).copy(),
                                                                                         this.flipVerticalPoint(quadrilateral.getTopRight().copy()).copy(),
                                                                                         this.flipVerticalPoint(quadrilateral.getBottomRight().copy()).copy(),
                                                                                         this.flipVerticalPoint(quadrilateral.getBottomLeft().copy())
                                                                                             .copy());
        } else {
            // Clockwise false fills the slots with the mapped bottom-left, bottom-right, top-right
            // and top-left, so the top and bottom rows trade places.
            mirrorDiagonalTransform =
                new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.flipVerticalPoint(quadrilateral.getBottomLeft().copy()).copy(),
                                                                                         this.flipVerticalPoint(quadrilateral.getBottomRight().copy()).copy(),
                                                                                         this.flipVerticalPoint(quadrilateral.getTopRight().copy()).copy(),
                                                                                         this.flipVerticalPoint(quadrilateral.getTopLeft().copy()).copy());
        }

        this.appendInverseTransform(mirrorDiagonalTransform.copy());
    }

    /**
     * Maps the corners with rotate180Point, which mirrors both coordinates through the center.
     */
    private void mirrorAntiDiagonal(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral rotationTransform) {
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral quadrilateral = this.getTransform().copy();
        com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral mirrorAntiDiagonalTransform;
        if (this.clockwise) {
            mirrorAntiDiagonalTransform =
                new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.rotate180Point(quadrilateral.getTopLeft().copy()).copy(),
                                                                                         this.rotate180Point(quadrilateral.getTopRight().copy()).copy(),
                                                                                         this.rotate180Point(quadrilateral.getBottomRight().copy()).copy(),
                                                                                         this.rotate180Point(quadrilateral.getBottomLeft().copy())
                                                                                             .copy());
        } else {
            // Clockwise false fills the slots with the mapped bottom-right, bottom-left, top-left
            // and top-right, so each corner moves to the diagonally opposite slot.
            mirrorAntiDiagonalTransform =
                new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral(this.rotate180Point(quadrilateral.getBottomRight().copy()).copy(),
                                                                                         this.rotate180Point(quadrilateral.getBottomLeft().copy()).copy(),
                                                                                         this.rotate180Point(quadrilateral.getTopLeft().copy()).copy(),
                                                                                         this.rotate180Point(quadrilateral.getTopRight()
                                                                                                                 .copy())
                                                                                             .copy());
        }

        this.appendInverseTransform(mirrorAntiDiagonalTransform.copy());
    }

    /**
     * The centerX terms cancel, leaving x = centerX + (y - centerY) and y = centerY + (x -
     * centerX), so offsets (dx, dy) become (dy, dx). With center (5, 5), the point (7, 6) maps to
     * (6, 7).
     */
    private com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 rotate270Point(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 point) {
        return new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2(this.centerX - (this.centerX - this.centerX - (point.getY() - this.centerY)),
                                                                                 this.centerY + (point.getX() - this.centerX));
    }

    /**
     * Offsets (dx, dy) become (-dy, dx); with center (5, 5), the point (7, 6) maps to (4, 7), and
     * four applications return the start point.
     */
    private com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 rotate90Point(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 point) {
        return new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2(this.centerX - (point.getY() - this.centerY),
                                                                                 this.centerY + (point.getX() - this.centerX));
    }

    /**
     * The centerY terms cancel in y, so offsets (dx, dy) become (-dy, -dx). With center (5, 5),
     * the point (7, 6) maps to (4, 3), and applying the mapping twice returns the start point.
     */
    private com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 rotate90FlippedPoint(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 point) {
        return new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2(this.centerX - (point.getY() - this.centerY),
                                                                                 this.centerY + (this.centerY - this.centerY - (point.getX() - this.centerX)));
    }

    /**
     * Both centered terms cancel, giving offsets (dy, -dx); with center (5, 5), the point (7, 6)
     * maps to (6, 3).
     */
    private com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 rotate270FlippedPoint(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 point) {
        return new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2(this.centerX - (this.centerX - this.centerX - (point.getY() - this.centerY)),
                                                                                 this.centerY + (this.centerY - this.centerY - (point.getX() - this.centerX)));
    }

    /**
     * Mirrors x about centerX; with centerX 5, x = 7 becomes 3, and y is kept.
     */
    private com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 flipHorizontalPoint(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 point) {
        return new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2(this.centerX + (this.centerX - point.getX()),
                                                                                 point.getY());
    }

    /**
     * Mirrors y about centerY; with centerY 5, the point (7, 6) maps to (7, 4).
     */
    private com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 flipVerticalPoint(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 point) {
        return new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2(point.getX(),
                                                                                 this.centerY + (this.centerY - point.getY()));
    }

    /**
     * Point reflection through the center; with center (5, 5), the point (7, 6) maps to (3, 4).
     */
    private com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 rotate180Point(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 point) {
        return new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2(this.centerX + (this.centerX - point.getX()),
                                                                                 this.centerY + (this.centerY - point.getY()));
    }

    /**
     * Precomputed rotation: points are taken relative to source, turned by the stored angle and
     * placed relative to target.
     */
    private static final class Rotation2 {
        /**
         * Computed once in the constructor, so each transform call needs only multiplies and adds.
         */
        private final double sine;
        private final double cosine;
        /**
         * Own Point2 instances, filled from the constructor arguments through copyTo instead of
         * keeping the caller's objects.
         */
        private final com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 source = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2();
        private final com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 target = new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2();

        /**
         * Lets the pivot and the destination differ, so the result is a rotation about source
         * followed by a shift of target minus source.
         */
        public Rotation2(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 source,
            com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 target,
            double radian) {
            source.copyTo(this.source);
            target.copyTo(this.target);

            this.sine = MathUtils.sin(radian);
            this.cosine = MathUtils.cos(radian);
        }

        /**
         * Uses the center for both source and target, which gives a plain rotation about it.
         */
        public Rotation2(com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 center,
            double radian) {
            center.copyTo(this.source);
            center.copyTo(this.target);

            this.sine = MathUtils.sin(radian);
            this.cosine = MathUtils.cos(radian);
        }

        // Rotates the point around the source and moves the result to the target
        public final com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 transform(
            com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2 point) {
            // With center (10, 10), sine 1 and cosine 0, the point (20, 10) gives offset (10, 0).
            // Then x = 0*10 - 1*0 + 10 = 10 and y = 1*10 + 0*0 + 10 = 20, so the result is (10,
            // 20), and the argument is only read.
            double vx = point.getX() - this.source.getX();
            double vy = point.getY() - this.source.getY();

            double x = this.cosine * vx - this.sine * vy + this.target.getX();
            double y = this.sine * vx + this.cosine * vy + this.target.getY();

            return new com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2(x, y);
        }
    }
}
