package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.c.a.cd.g.geom.MatrixChecks;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntPoint;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Mutable wrapper around an AffineTransform. Most methods change the wrapped transform in place.
 */
public final class AffineMatrix implements Disposable {

    /**
     * Shared and mutable. Change only a copy(), as GraphicsState does.
     */
    public static final AffineMatrix IDENTITY = new AffineMatrix();

    final AffineTransform transform;

    /**
     * Initializes a new instance of the {@link AffineMatrix} class.
     *
     * @param transform
     *            The transformation matrix.
     */
    AffineMatrix(AffineTransform transform) {
        // Stores the reference, not a copy, so changes made through either reference are seen by
        // both.
        this.transform = transform;
    }

    /**
     * Initializes a new instance of the {@link AffineMatrix} class.
     */
    public AffineMatrix() {
        this(new AffineTransform());
    }

    /**
     * Initializes a new instance of the {@link AffineMatrix} class.
     *
     * @param rect
     *            The rect.
     * @param plgpts
     *            The plgpts.
     */
    public AffineMatrix(FloatRectangle rect, FloatPoint[] plgpts) {
        // Maps rect onto the parallelogram with plgpts[0] at its top-left, [1] at its top-right
        // and [2] at its bottom-left. Example: rect (0,0,10,5) with points (0,0), (20,0), (0,10)
        // gives a scale of 2 in x and 2 in y. A zero width or height yields infinite or NaN
        // entries instead of an exception.
        if (plgpts == null)
            throw new ArgumentNullException2("Value of 'plgpts' cannot be null");
        if (plgpts.length != 3)
            throw new ArgumentException2("Value of 'plgpts' is invalid");
        double dxX = plgpts[1].getX() - plgpts[0].getX();
        double dyX = plgpts[1].getY() - plgpts[0].getY();
        double dxY = plgpts[2].getX() - plgpts[0].getX();
        double dyY = plgpts[2].getY() - plgpts[0].getY();
        transform = new AffineTransform(dxX / rect.getWidth(), dyX
                / rect.getWidth(), dxY / rect.getHeight(), dyY
                / rect.getHeight(), plgpts[0].getX(), plgpts[0].getY());
        // The translation is applied to points before the scale and shear, so the rect's top-left
        // corner lands exactly on plgpts[0].
        transform.translate(-rect.getX(), -rect.getY());
    }

    /**
     * Initializes a new instance of the {@link AffineMatrix} class.
     *
     * @param m11
     *            The m11.
     * @param m12
     *            The m12.
     * @param m21
     *            The m21.
     * @param m22
     *            The m22.
     * @param dx
     *            The dx.
     * @param dy
     *            The dy.
     */
    public AffineMatrix(float m11, float m12, float m21, float m22, float dx,
                        float dy) {
        this(new AffineTransform(m11, m12, m21, m22, dx, dy));
    }

    /**
     * Returns an array of floating-point values that represents the elements of
     * this {@link AffineMatrix} .
     *
     * @return An array of floating-point values that represents the elements of
     *         this {@link AffineMatrix} .
     */
    public float[] toArray() {
        AffineTransform transform = getTransform();
        // The order is m11, m12, m21, m22, dx, dy, matching the six-value constructor. Values are
        // narrowed to float.
        return new float[] {
                (float) transform.getScaleX(),
                (float) transform.getShearY(),
                (float) transform.getShearX(),
                (float) transform.getScaleY(),
                (float) transform.getTranslateX(),
                (float) transform.getTranslateY() };
    }

    /**
     * Gets a value that indicates whether this {@link AffineMatrix} is the
     * identity matrix.
     *
     * @return True if this {@link AffineMatrix} is identity; otherwise, false.
     */
    public boolean isIdentity() {
        return MatrixChecks.isIdentity(this);
    }

    /**
     * Gets a value that indicates whether this {@link AffineMatrix} is
     * invertible.
     *
     * @return True if this {@link AffineMatrix} is invertible; otherwise, false.
     */
    public boolean isInvertible() {
        // Only a determinant of zero, or of the smallest subnormal, counts as not invertible.
        // Nearly singular matrices still return true.
        return Math.abs(getTransform().getDeterminant()) > Double.MIN_VALUE;
    }

    /**
     * Gets the x translation value (the dx value, or the element in the third
     * row and first column) of this {@link AffineMatrix} .
     *
     * @return The x translation value of this {@link AffineMatrix} .
     */
    public float getOffsetX() {
        return (float) getTransform().getTranslateX();
    }

    /**
     * Gets the y translation value (the dy value, or the element in the third
     * row and second column) of this {@link AffineMatrix} .
     *
     * @return The y translation value of this {@link AffineMatrix} .
     */
    public float getOffsetY() {
        return (float) getTransform().getTranslateY();
    }

    /**
     * Creates a copy of this {@link AffineMatrix} .
     *
     * @return The {@link AffineMatrix} this method creates.
     */
    public AffineMatrix copy() {
        // The transform is cloned, so the copy and the original change independently.
        return new AffineMatrix((AffineTransform)getTransform().clone());
    }

    @Override
    public void dispose() {
    }

    /**
     * Sets the specified matrix to the same transformation matrix of this
     * {@link AffineMatrix} .
     *
     * @param matrix
     *            The matrix to set.
     */
    public void applyTo(AffineMatrix matrix) {
        // Copies values into matrix's transform; no reference is shared.
        matrix.getTransform().setTransform(getTransform());
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Compares the six float values from toArray, so matrices that differ only beyond float
        // precision are equal.
        if (!(obj instanceof AffineMatrix))
            return false;
        float[] a = ((AffineMatrix)obj).toArray();
        float[] b = toArray();
        boolean eq = true;
        for (int i = 0; i < a.length; i++)
            eq &= a[i] == b[i];
        return eq;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the float elements that equals compares; adding 0.0f folds -0.0f into 0.0f.
        int hash = 1;
        for (float element : this.toArray()) {
            hash = 31 * hash + Float.floatToIntBits(element + 0.0f);
        }

        return hash;
    }

    /**
     * Inverts this {@link AffineMatrix}; throws if it is not invertible.
     */
    public void invert() {
        try {
            // createInverse throws before setTransform runs, so on failure this matrix is left
            // unchanged.
            transform.setTransform(transform.createInverse());
        } catch (NoninvertibleTransformException ex) {
            // Rethrown as ArgumentException2 with the original exception as its cause.
            throw new ArgumentException2(ex.getMessage(), ex);
        }
    }

    /**
     * Multiplies this {@link AffineMatrix} by the matrix specified in the matrix
     * parameter by prepending the specified {@link AffineMatrix} to this {@link AffineMatrix}
     * .
     *
     * @param matrix
     *            The {@link AffineMatrix} by which this {@link AffineMatrix} is to be multiplied.
     */
    public void append(AffineMatrix matrix) {
        // Order 0: matrix is applied to points first, then this transform.
        concatenate(matrix, 0);
    }

    /**
     * Combines the specified matrix with this {@link AffineMatrix} .
     *
     * @param matrix
     *            The matrix to combine with the current matrix.
     * @param order
     *            0 to concatenate, 1 to pre-concatenate the new matrix.
     */
    public void concatenate(AffineMatrix matrix, int order) {
        if (matrix == null)
            throw new ArgumentNullException2("Value of 'matrix' cannot be null");
        // Order 0 applies matrix to points before this transform, and order 1 after it. Any other
        // value throws.
        concatenateInto(matrix.getTransform(), order);
    }

    /**
     * Resets the transformation matrix of this {@link AffineMatrix} to the
     * identity matrix.
     */
    public void setIdentity() {
        getTransform().setToIdentity();
    }

    /**
     * Applies the specified clockwise rotation to the matrix by prepending the
     * rotation.
     *
     * @param angle
     *            The angle of rotation.
     */
    public void rotate3(float angle) {
        // The angle is in degrees. The rotation is applied to points before the existing
        // transform.
        getTransform().rotate(Math.toRadians(angle));
    }

    /**
     * Applies the specified rotation around the specified point by prepending
     * the rotation.
     *
     * @param angle
     *            The angle of rotation.
     * @param center
     *            The center of rotation.
     */
    public void rotateAround(float angle, FloatPoint center) {
        // The angle is in degrees, and center must not be null. The rotation is applied before the
        // existing transform.
        getTransform().rotate(Math.toRadians(angle), center.getX(),
                center.getY());
    }

    /**
     * Applies the specified scaling operation to this {@link AffineMatrix} by
     * prepending the scaling matrix.
     *
     * @param x
     *            The value by which to scale this {@link AffineMatrix} in the x
     *            axis direction.
     * @param y
     *            The value by which to scale this {@link AffineMatrix} in the y
     *            axis direction.
     */
    public void scale(float x, float y) {
        // Order 0: the scale is applied to points before the existing transform, so the existing
        // translation is not scaled.
        scale(x, y, 0);
    }

    /**
     * Applies the specified scaling operation to this {@link AffineMatrix} .
     *
     * @param x
     *            The value by which to scale this {@link AffineMatrix} in the x
     *            axis direction.
     * @param y
     *            The value by which to scale this {@link AffineMatrix} in the y
     *            axis direction.
     * @param order
     *            The order in which to apply the scaling.
     */
    public void scale(float x, float y, int order) {
        // Order 1 applies the scale after the existing transform, which scales its translation as
        // well. Example: translation (10,0) followed by scale(2,2,1) gives translation (20,0).
        concatenateInto(AffineTransform.getScaleInstance(x, y), order);
    }

    /**
     * Applies the specified shear vector to this {@link AffineMatrix} by
     * prepending the shear.
     *
     * @param shearX
     *            The horizontal shear factor.
     * @param shearY
     *            The vertical shear factor.
     */
    public void shear2(float shearX, float shearY) {
        // The shear is applied to points before the existing transform.
        getTransform().shear(shearX, shearY);
    }

    /**
     * Applies this {@link AffineMatrix} to each point in the array.
     *
     * @param pts
     *            The array of {@link IntPoint} structures to transform.
     */
    public void transformIntPoints(IntPoint[] pts) {
        if (pts == null)
            throw new ArgumentNullException2("Value of 'pts' cannot be null");
        // An empty array is rejected with an exception, not treated as a no-op.
        if (pts.length < 1)
            throw new ArgumentException2("Argument 'pts' is invalid");
        // One scratch Point2D.Float is reused, so intermediate results have float precision.
        // Integer coordinates above 2^24 lose exactness.
        Point2D.Float pt = new Point2D.Float();
        for (IntPoint p : pts) {
            pt.setLocation(p.getX(), p.getY());
            getTransform().transform(pt, pt);
            // Math.round rounds halves up (2.5 gives 3, -2.5 gives -2). It returns a long, and
            // results outside the int range wrap on the cast. The points are changed in place.
            p.setX((int) Math.round(pt.getX()));
            p.setY((int) Math.round(pt.getY()));
        }
    }

    /**
     * Applies this {@link AffineMatrix} to each point in the array.
     *
     * @param pts
     *            The array of {@link FloatPoint} structures to transform.
     */
    public void transformPoints(FloatPoint[] pts) {
        if (pts == null)
            throw new ArgumentNullException2("Value of 'pts' cannot be null");
        // An empty array is rejected with an exception. Entries must not be null; each point is
        // overwritten in place.
        if (pts.length < 1)
            throw new ArgumentException2("Argument 'pts' is invalid");
        Point2D.Float pt = new Point2D.Float();
        for (FloatPoint p : pts) {
            pt.setLocation(p.getX(), p.getY());
            getTransform().transform(pt, pt);
            p.setX((float) pt.getX());
            p.setY((float) pt.getY());
        }
    }

    /**
     * Applies the specified translation vector to this {@link AffineMatrix} by
     * prepending the translation.
     *
     * @param x
     *            The x value of the translation.
     * @param y
     *            The y value of the translation.
     */
    public void translate6(float x, float y) {
        // The translation is applied before the existing transform, so the existing scale and
        // rotation act on it.
        getTransform().translate(x, y);
    }

    /**
     * Applies the specified translation to this {@link AffineMatrix} .
     *
     * @param offsetX
     *            The x value of the translation.
     * @param offsetY
     *            The y value of the translation.
     * @param order
     *            The order in which to apply the translation.
     */
    public void translate5(float offsetX, float offsetY, int order) {
        // Order 0 applies the translation before the existing transform, and order 1 after it, so
        // it is not scaled.
        concatenateInto(AffineTransform.getTranslateInstance(offsetX, offsetY),
                order);
    }

    /**
     * Gets the {@link AffineTransform} object of this {@link AffineMatrix} .
     *
     * @return The {@link AffineTransform} object.
     */
    public AffineTransform getTransform() {
        // Returns the live transform, not a copy; changing it changes this matrix.
        return transform;
    }

    /**
     * Concatenates the given transform.
     *
     * @param transform
     *            The transform to concatenate into this
     *            {@link AffineMatrix} .
     */
    private void concatenateInto(AffineTransform transform, int order) {
        concatenate(getTransform(), transform, order);
    }

    /**
     * Concatenates the given transform.
     *
     * @param mat
     *            the destination matrix
     * @param trf
     *            the transform to concatenate into the destination
     * @param order
     *            0 to concatenate, 1 to pre-concatenate
     */
    public static void concatenate(AffineTransform mat, AffineTransform trf, int order) {
        // Order 0 gives mat × trf, so trf acts on points first. Order 1 gives trf × mat.
        switch (order) {
            case 0:
                mat.concatenate(trf);
                break;
            case 1:
                mat.preConcatenate(trf);
                break;
            default:
                throw new ArgumentException2("Value of 'order' is invalid");
        }
    }

    /**
     * Gets the wrapped transform.
     *
     * @param clazz
     *            the {@link AffineMatrix} to be converted.
     * @return the converted {@link AffineTransform}, or null
     */
    public static AffineTransform toAffineTransform(AffineMatrix clazz) {
        // A null input gives null rather than throwing.
        return clazz == null ? null : clazz.getTransform();
    }

    /**
     * Wraps a transform.
     *
     * @param transform
     *            the {@link AffineTransform} to be wrapped.
     * @return the wrapping {@link AffineMatrix}, or null
     */
    public static AffineMatrix wrap(AffineTransform transform) {
        // The transform is wrapped without copying, and null gives null.
        return transform == null ? null : new AffineMatrix(transform);
    }
}
