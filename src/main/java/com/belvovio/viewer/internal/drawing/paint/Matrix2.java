package com.belvovio.viewer.internal.drawing.paint;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Represents a 3x3 affine transformation matrix.
 */
public final class Matrix2 implements Task {
    /**
     * The identity matrix, which is a 3-by-3 matrix with the value of 1.0 for
     * elements m11 and m22, and the value of 0.0 for the other elements.
     */
    public static final Matrix2 IDENTITY = new Matrix2();

    /**
     * The wrapped transform. Every mutator changes it in place, and the package constructor stores
     * the given instance without copying it.
     */
    final AffineTransform transform;

    /**
     * Shares the caller's transform, so later changes to it show through this matrix.
     */
    Matrix2(AffineTransform transform) {
        this.transform = transform;
    }

    /**
     * Initializes a new instance of the {@link Matrix2} class with the
     * identity matrix.
     */
    public Matrix2() {
        this(new AffineTransform());
    }

    /**
     * Initializes a new instance of the {@link Matrix2} class with the
     * specified points.
     *
     * @param rect   Specifies the size of the source rectangle.
     * @param plgpts Specifies the offset of the points from origin.
     */
    public Matrix2(RectangleF2 rect, PointF2[] plgpts) {
        // The null check must come first, or the length test would throw a NullPointerException
        // instead.
        if (plgpts == null) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentNullException("Value of 'plgpts' cannot be null");
        }

        if (plgpts.length != 3) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentException("Value of 'plgpts' is invalid");
        }

        // (varA, varB) is where the rect's width edge lands and (varC, varD) is where its height
        // edge lands. Dividing by width and height gives the per-unit columns.
        double varA = plgpts[1].getX() - plgpts[0].getX();
        double varB = plgpts[1].getY() - plgpts[0].getY();
        double varC = plgpts[2].getX() - plgpts[0].getX();
        double varD = plgpts[2].getY() - plgpts[0].getY();

        // A zero width or height divides by zero, which gives infinite or NaN elements rather than
        // an exception.
        transform = new AffineTransform(varA / rect.getWidth(), varB / rect.getWidth(), varC / rect.getHeight(),
                varD / rect.getHeight(), plgpts[0].getX(), plgpts[0].getY());
        // translate concatenates, so the rect origin is subtracted before scaling. Example: rect
        // (10,20,100,50) with points (0,0),(200,0),(0,100) gives scale 2,2; (10,20) maps to (0,0)
        // and (110,20) maps to (200,0).
        transform.translate(-rect.getX(), -rect.getY());
    }

    /**
     * Initializes a new instance of the {@link Matrix2} class with the
     * specified elements.
     *
     * @param m00 The value that determines the new instance's m00.
     * @param m10 The value that determines the new instance's m10.
     * @param m01 The value that determines the new instance's m01.
     * @param m11 The value that determines the new instance's m11.
     * @param m02 The value that determines the new instance's m02.
     * @param m12 The value that determines the new instance's m12.
     */
    public Matrix2(float m00, float m10, float m01, float m11, float m02, float m12) {
        this(new AffineTransform(m00, m10, m01, m11, m02, m12));
    }

    /**
     * Gets an array of floating-point values that represents the elements of
     * this {@link Matrix2}.
     *
     * @return An array of floating-point values that represents the elements of
     * this {@link Matrix2}.
     */
    public float[] getMatrixValues() {
        // The order m00, m10, m01, m11, m02, m12 matches the float constructor, so values
        // round-trip. Each element is narrowed to float.
        return new float[]{(float) getTransform().getScaleX(), (float) getTransform().getShearY(),
                (float) getTransform().getShearX(), (float) getTransform().getScaleY(),
                (float) getTransform().getTranslateX(), (float) getTransform().getTranslateY()};
    }

    /**
     * Gets a value indicating whether this {@link Matrix2} is the identity
     * matrix.
     *
     * @return <code>true</code> if this {@link Matrix2} is the identity matrix;
     * otherwise, <code>false</code>.
     */
    public boolean isIdentity() {
        return com.belvovio.viewer.internal.geometry.MatrixUtils.isIdentity(this);
    }

    /**
     * Gets a value indicating whether this {@link Matrix2} is invertible.
     *
     * @return <code>true</code> if this {@link Matrix2} is invertible;
     * otherwise, <code>false</code>.
     */
    public boolean isInvertible() {
        // Double.MIN_VALUE is the smallest positive double, so only a zero or subnormal
        // determinant counts as non-invertible.
        return Math.abs(getTransform().getDeterminant()) > Double.MIN_VALUE;
    }

    /**
     * Creates an exact copy of this {@link Matrix2}.
     *
     * @return A copy of this {@link Matrix2}.
     */
    public Matrix2 copy() {
        // clone gives the copy its own transform, so changes to one never reach the other.
        return new Matrix2((AffineTransform) getTransform().clone());
    }

    /**
     * Does nothing; this matrix holds no resources to release.
     */
    public void dispose() {
    }

    /**
     * Copies the elements of this {@link Matrix2} to a destination matrix.
     *
     * @param output The destination {@link Matrix2} of the copy operation.
     */
    public void copyTo(Matrix2 output) {
        // Overwrites the elements of output's existing transform. output keeps its own instance.
        output.getTransform().setTransform(getTransform());
    }

    /**
     * Compares two {@link Matrix2} objects. The result specifies whether the
     * values of the <see cref="P:Matrix.MatrixValues"/> properties of the two
     * <see cref="T:Matrix"/> objects are equal.
     *
     * @param obj The {@link Matrix2} to compare with the current
     *            {@link Matrix2}.
     * @return <code>true</code> if the elements of the two {@link Matrix2}
     * objects are equal; otherwise, <code>false</code>.
     */
    @Override
    public boolean equals(Object obj) {
        // Anything castAs does not yield as a Matrix2 compares unequal.
        Matrix2 matrix = CharFactory.castAs(obj, Matrix2.class);
        if (matrix == null) {
            return false;
        }

        float[] values = matrix.getMatrixValues();
        float[] currentValues = this.getMatrixValues();

        // Compares the float-narrowed elements, not the double values held by the transform.
        boolean isTrue = true;
        for (int i = 0; i < values.length; i++) {
            isTrue &= (values[i] == currentValues[i]);
        }

        return isTrue;
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode() {
        // Hashes the float elements that equals compares; adding 0.0f folds -0.0f into 0.0f.
        int hash = 1;
        for (float element : this.getMatrixValues()) {
            hash = 31 * hash + Float.floatToIntBits(element + 0.0f);
        }

        return hash;
    }

    /**
     * Inverts this {@link Matrix2}, if it is invertible.
     */
    public void invert() {
        try {
            // createInverse throws before setTransform runs, so a singular matrix is left
            // unchanged.
            transform.setTransform(transform.createInverse());
        } catch (NoninvertibleTransformException ex) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentException(ex.getMessage(), ex);
        }
    }

    /**
     * Multiplies this {@link Matrix2} by the specified {@link Matrix2} by
     * prepending the specified {@link Matrix2}.
     *
     * @param matrix The {@link Matrix2} by which to multiply.
     */
    public void multiply(Matrix2 matrix) {
        // Order 0 means the argument acts first, in this matrix's local coordinates.
        concatenate(matrix, 0);
    }

    /**
     * Multiplies this {@link Matrix2} by the specified {@link Matrix2} using
     * the specified multiplication order.
     *
     * @param matrix The {@link Matrix2} by which to multiply.
     * @param order  0 to prepend, 1 to append the specified matrix.
     */
    public void concatenate(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentNullException("Value of 'matrix' cannot be null");
        }

        applyTransform(matrix.getTransform(), order);
    }

    /**
     * Sets the elements of this {@link Matrix2} to the elements of the identity
     * matrix.
     */
    public void setIdentity() {
        getTransform().setToIdentity();
    }

    /**
     * Applies the specified rotation about the origin to this {@link Matrix2}.
     *
     * @param degrees The angle of rotation in degrees.
     */
    public void rotate(float degrees) {
        // AffineTransform.rotate concatenates, so the rotation acts before the existing transform.
        // Degrees are converted to radians.
        getTransform().rotate(Math.toRadians(degrees));
    }

    /**
     * Applies the specified scaling operation to this {@link Matrix2} by
     * prepending the scaling matrix.
     *
     * @param scaleX Scale factor in the x direction.
     * @param scaleY Scale factor in the y direction.
     */
    public void scale(float scaleX, float scaleY) {
        scale(scaleX, scaleY, 0);
    }

    /**
     * Applies the specified scaling operation to this {@link Matrix2} in the
     * specified order.
     *
     * @param scaleX Scale factor in the x direction.
     * @param scaleY Scale factor in the y direction.
     * @param order  0 to prepend, 1 to append the scaling matrix.
     */
    public void scale(float scaleX, float scaleY, int order) {
        applyTransform(AffineTransform.getScaleInstance(scaleX, scaleY), order);
    }

    /**
     * Applies the geometric transformation represented by this
     * {@link Matrix2} to an array of points (<see cref="T:PointInt"/> ).
     *
     * @param points The array of points (<see cref="T:PointInt"/> ) to
     *               transform.
     */
    public void transformIntPoints(PointInt[] points) {
        if (points == null) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (points.length < 1) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentException("Argument 'pts' is invalid");
        }

        Point2D.Float output = new Point2D.Float();
        for (int i = 0; i < points.length; i++) {
            output.setLocation(points[i].getX(), points[i].getY());
            getTransform().transform(output, output);

            points[i].setX((int) Math.round(output.getX()));
            points[i].setY((int) Math.round(output.getY()));
        }
    }

    /**
     * Applies the geometric transformation represented by this
     * {@link Matrix2} to an array of points.
     *
     * @param points The array of points (<see cref="T:PointF"/>) to transform.
     */
    public void transformFloatPoints(PointF2[] points) {
        if (points == null) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (points.length < 1) {
            throw new com.belvovio.viewer.internal.exceptions.ArgumentException("Argument 'pts' is invalid");
        }

        java.awt.geom.Point2D.Float output = new java.awt.geom.Point2D.Float();
        for (int i = 0; i < points.length; i++) {
            output.setLocation(points[i].getX(), points[i].getY());
            getTransform().transform(output, output);
            points[i].setX((float) output.getX());
            points[i].setY((float) output.getY());
        }
    }

    /**
     * Applies the specified translation vector to this {@link Matrix2} by
     * prepending the translation vector.
     *
     * @param offsetX The x value by which to translate this {@link Matrix2}.
     * @param offsetY The y value by which to translate this {@link Matrix2}.
     */
    public void translate(float offsetX, float offsetY) {
        // Same as order 0: the translation acts before the existing transform.
        getTransform().translate(offsetX, offsetY);
    }

    /**
     * Applies the specified translation vector to this {@link Matrix2} using
     * the specified order.
     *
     * @param offsetX The x value by which to translate this {@link Matrix2}.
     * @param offsetY The y value by which to translate this {@link Matrix2}.
     * @param order   0 to prepend, 1 to append the translation matrix.
     */
    public void translate(float offsetX, float offsetY, int order) {
        applyTransform(AffineTransform.getTranslateInstance(offsetX, offsetY), order);
    }

    /**
     * Returns a reference to an Affine Transform object being used internally
     * to implement {@link Matrix2} instances.
     *
     * @return A reference to an Affine Transform object being used internally to
     * implement {@link Matrix2} instances.
     */
    public AffineTransform getTransform() {
        // Returns the live instance, so changes through it alter this matrix. IDENTITY is shared,
        // which is why callers that need a mutable identity take copy().
        return transform;
    }

    private void applyTransform(AffineTransform input, int order) {
        concatenateTransforms(getTransform(), input, order);
    }

    /**
     * Order 0 calls concatenate, so input acts first. Order 1 calls preConcatenate, so output acts
     * first. Example with output = translate(5,0) and input = scale(2): order 0 maps (1,0) to
     * (7,0), and order 1 maps it to (12,0).
     */
    public static void concatenateTransforms(AffineTransform output, AffineTransform input, int order) {
        // 0: prepend, 1: append
        switch (order) {
            case 0:
                output.concatenate(input);
                break;
            case 1:
                output.preConcatenate(input);
                break;
            default:
                // Any other order throws and leaves output untouched.
                throw new com.belvovio.viewer.internal.exceptions.ArgumentException("Value of 'order' is invalid");
        }
    }

    /**
     * Null maps to null, and the returned transform is the live instance.
     */
    public static AffineTransform unwrap(Matrix2 matrix) {
        return (matrix == null) ? null : matrix.getTransform();
    }

    /**
     * Null maps to null. The wrapper shares the given transform rather than copying it.
     */
    public static Matrix2 wrap(AffineTransform transform) {
        return (transform == null) ? null : new Matrix2(transform);
    }
}
