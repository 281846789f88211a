package com.belvovio.viewer.internal.c.a.n.internal.graphics2;

import com.belvovio.viewer.internal.core.drawing.engine.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Represents a 3x3 matrix that is used to transform two-dimensional points.
 */
public final class Matrix2 implements Disposable {

    /**
     * Shared instance: getTransform hands out the live AffineTransform, so any mutating call on
     * IDENTITY changes it for every user.
     */
    public static final Matrix2 IDENTITY = new Matrix2();

    /**
     * The only state. It is never replaced after construction, so in-place edits are seen by
     * everyone holding this transform.
     */
    final AffineTransform transform;

    /**
     * Wraps the given transform without copying it, so later changes through either reference
     * affect both.
     */
    Matrix2(final AffineTransform tx) {
        transform = tx;
    }

    public Matrix2() {
        this(new AffineTransform());
    }

    /**
     * Maps the rectangle onto a parallelogram: the top-left corner goes to plgpts[0], the
     * top-right to plgpts[1] and the bottom-left to plgpts[2]. Exactly three points are required.
     */
    public Matrix2(final Rectangle2 rectangle, final FloatPoint[] plgpts) {
        if (plgpts == null) {
            throw new ArgumentNullException("Value of 'plgpts' cannot be null");
        }
        if (plgpts.length != 3) {
            throw new ArgumentException("Value of 'plgpts' is invalid");
        }

        // Example: rectangle (10, 20, 100, 50) with points (0,0), (200,0), (0,100) gives m11 = 2,
        // m22 = 2 and no shear. A zero width or height gives infinite or NaN elements instead of
        // an exception.
        final double m11 = (double) (plgpts[1].getX() - plgpts[0].getX()) / rectangle.getWidth();
        final double m12 = (double) (plgpts[1].getY() - plgpts[0].getY()) / rectangle.getWidth();
        final double m21 = (double) (plgpts[2].getX() - plgpts[0].getX()) / rectangle.getHeight();
        final double m22 = (double) (plgpts[2].getY() - plgpts[0].getY()) / rectangle.getHeight();

        transform = new AffineTransform(m11, m12, m21, m22, plgpts[0].getX(), plgpts[0].getY());
        // This translation is concatenated, so it acts on points first. Point (10, 20) moves to
        // the origin and then lands on plgpts[0].
        transform.translate(-rectangle.getX(), -rectangle.getY());
    }

    /**
     * Arguments follow AffineTransform's order: scale x, shear y, shear x, scale y, then
     * translation x and y.
     */
    public Matrix2(final float m00, final float m10, final float m01, final float m11, final float m02, final float m12) {
        this(new AffineTransform(m00, m10, m01, m11, m02, m12));
    }

    /**
     * Uses the same six-value order as the constructor, with each value rounded to float.
     */
    public float[] getElements() {
        return new float[] {
                (float) getTransform().getScaleX(),
                (float) getTransform().getShearY(),
                (float) getTransform().getShearX(),
                (float) getTransform().getScaleY(),
                (float) getTransform().getTranslateX(),
                (float) getTransform().getTranslateY()
        };
    }

    /**
     * Indicates whether this Matrix object is the identity matrix.
     *
     * @return true to indicate this matrix is the identity matrix; otherwise, false.
     */
    public boolean isIdentity() {
        return MatrixUtils.isIdentityOf(this);
    }

    /**
     * Indicates whether this matrix is invertible.
     *
     * @return true if this matrix is invertible; otherwise, false.
     */
    public boolean isInvertible() {
        // This is an exact zero test, so a nearly singular matrix still counts as invertible.
        return getTransform().getDeterminant() != 0;
    }

    /**
     * Gets the x translation value of this matrix.
     *
     * @return The x translation value of this matrix.
     */
    public float getOffsetX() {
        return (float) getTransform().getTranslateX();
    }

    /**
     * Gets the y translation value of this matrix.
     *
     * @return The y translation value of this matrix.
     */
    public float getOffsetY() {
        return (float) getTransform().getTranslateY();
    }

    /**
     * Creates a copy of this Matrix .
     *
     * @return A copy of this Matrix.
     */
    public Matrix2 clone2() {
        // The copy gets its own AffineTransform, so later changes to either matrix stay
        // independent.
        return new Matrix2((AffineTransform) getTransform().clone());
    }

    /**
     * Releases all resources used by this Matrix object.
     */
    @Override
    public void dispose() {
    }

    /**
     * Copies the elements of this matrix into the specified matrix.
     *
     * @param matrix The Matrix that receives the elements of this matrix.
     */
    public void copyTo(final Matrix2 matrix) {
        // Overwrites the target's elements in place. The target keeps its own AffineTransform
        // object.
        matrix.getTransform().setTransform(getTransform());
    }

    /**
     * Compares two Matrix objects. The result specifies whether the values of the Elements properties of the two Matrix objects are equal.
     *
     * @param obj An object to compare to this Matrix.
     * @return true if the Elements property of obj and the Elements property of this Matrix object have the same values; otherwise, false.
     */
    @Override
    public boolean equals(final Object obj) {
        // A null cast result means the objects are not equal.
        final Matrix2 matrix = TypeCast.cast(obj, Matrix2.class);
        if (matrix == null) {
            return false;
        }
        // Elements are compared after rounding to float, so matrices that differ only below float
        // precision count as equal. NaN elements never match.
        final float[] matrixElements = matrix.getElements();
        final float[] elements = getElements();
        boolean result = true;
        for (int i = 0; i < matrixElements.length; i++) {
            result &= (matrixElements[i] == elements[i]);
        }
        return result;
    }

    /**
     * Provides a Matrix object as a hash code.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Hashes the float elements that equals compares; adding 0.0f folds -0.0f into 0.0f.
        int hash = 1;
        for (float element : this.getElements()) {
            hash = 31 * hash + Float.floatToIntBits(element + 0.0f);
        }

        return hash;
    }

    /**
     * Inverts this matrix.
     */
    public void invert() {
        try {
            // createInverse throws before setTransform runs, so a singular matrix is left
            // unchanged and the failure surfaces as ArgumentException.
            transform.setTransform(transform.createInverse());
        } catch (NoninvertibleTransformException e) {
            throw new ArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Multiplies this matrix by the specified matrix in the default order.
     *
     * @param matrix A Matrix by which  to multiply this matrix.
     */
    public void append(final Matrix2 matrix) {
        // Order 0 means this = this × matrix, so the argument is applied to points before the
        // current transform.
        multiply(matrix, 0);
    }

    /**
     * Multiplies this matrix by the matrix specified by specifying the order in which to apply the new matrix to the existing matrix.
     *
     * @param matrix A Matrix by which  to multiply this matrix.
     * @param order  The order in which to multiply the two matrices.
     */
    public void multiply(final Matrix2 matrix, final int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        // A non-invertible argument is rejected even though the product would still be defined.
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        // Order 0 applies the argument to points first, and order 1 applies it after the current
        // transform. Any other value throws.
        multiplyTransform(matrix.getTransform(), order);
    }

    /**
     * Resets this matrix to have the elements of the identity matrix.
     */
    public void setIdentity() {
        getTransform().setToIdentity();
    }

    /**
     * Applies the specified rotation to this matrix by prepending the rotation to this matrix.
     *
     * @param angle The angle of rotation in degrees.
     */
    public void rotate6(final float angle) {
        // This has the same effect as rotateInOrder with order 0. Degrees are converted to radians
        // first.
        getTransform().rotate(Math.toRadians(angle));
    }

    /**
     * Applies the specified rotation to this matrix by specifying whether to append or prepend the rotation matrix.
     *
     * @param angle The angle of rotation in degrees.
     * @param order The order that specifies whether to append or prepend the rotation matrix.
     */
    public void rotateInOrder(final float angle, final int order) {
        // Positive angles turn from the x-axis toward the y-axis.
        multiplyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
    }

    /**
     * Applies the specified scale to this matrix by prepending the scale vector to this matrix.
     *
     * @param scaleX A value by which to scale this matrix in the x-axis direction.
     * @param scaleY A value by which to scale this matrix in the y-axis direction.
     */
    public void scale(final float scaleX, final float scaleY) {
        // Same as scaleInOrder with order 0: the scale acts on points before the existing
        // transform.
        scaleInOrder(scaleX, scaleY, 0);
    }

    /**
     * Applies the specified scale vector to this matrix by using the specified order.
     *
     * @param scaleX A value by which to scale this matrix in the x-axis direction.
     * @param scaleY A value by which to scale this matrix in the y-axis direction.
     * @param order  The order that specifies whether to append or prepend the scale vector.
     */
    public void scaleInOrder(final float scaleX, final float scaleY, final int order) {
        multiplyTransform(AffineTransform.getScaleInstance(scaleX, scaleY), order);
    }

    /**
     * Applies the specified shear vector to this matrix by prepending the shear transformation.
     *
     * @param shearX The horizontal shear factor.
     * @param shearY The vertical shear factor.
     */
    public void shear3(final float shearX, final float shearY) {
        // Same effect as combining with a shear transform in order 0.
        getTransform().shear(shearX, shearY);
    }

    /**
     * Applies this matrix to each element of the specified array of points.
     *
     * @param pts An array of points to transform.
     */
    public void transformPoints(final FloatPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        // An empty array throws rather than doing nothing.
        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        // One scratch point is reused for every element. AffineTransform.transform allows the
        // source and destination to be the same object.
        final Point2D.Float point = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            point.setLocation(pts[i].getX(), pts[i].getY());
            getTransform().transform(point, point);
            // Results are rounded back to float and written into the caller's points in place.
            pts[i].setX((float) point.getX());
            pts[i].setY((float) point.getY());
        }
    }

    /**
     * Applies the specified translation vector to this matrix.
     *
     * @param offsetX The x value by which to translate this matrix.
     * @param offsetY The y value by which to translate this matrix.
     */
    public void translate12(final float offsetX, final float offsetY) {
        // Same effect as translateInOrder with order 0.
        getTransform().translate(offsetX, offsetY);
    }

    /**
     * Applies the specified translation vector to this matrix in the specified order.
     *
     * @param offsetX The value of the x component of the translation.
     * @param offsetY The value of the y component of the translation.
     * @param order   The order that specifies whether to append or prepend the translation matrix.
     */
    public void translateInOrder(final float offsetX, final float offsetY, final int order) {
        multiplyTransform(AffineTransform.getTranslateInstance(offsetX, offsetY), order);
    }


    /**
     * Returns the live transform, not a copy.
     */
    public AffineTransform getTransform() {
        return transform;
    }

    private void multiplyTransform(final AffineTransform matrix, final int order) {
        combine(getTransform(), matrix, order);
    }

    /**
     * Modifies at1 in place and leaves at2 unchanged. Order 0 means at1 = at1 × at2, so at2 acts
     * on points first. Order 1 means at1 = at2 × at1, so at2 acts last. Any other value throws
     * before at1 is touched.
     */
    public static void combine(AffineTransform at1, AffineTransform at2, final int order) {
        switch (order) {
            case 0: {
                at1.concatenate(at2);
                return;
            }
            case 1: {
                at1.preConcatenate(at2);
                return;
            }
            default: {
                throw new ArgumentException("Value of 'order' is invalid");
            }
        }
    }

    /**
     * Null passes through as null. Otherwise the transform is wrapped, not copied.
     */
    public static Matrix2 fromAffineTransform(final AffineTransform value) {
        if (value == null) {
            return null;
        }
        return new Matrix2(value);
    }
}
