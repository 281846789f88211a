package com.belvovio.viewer.internal.c.geometry.transform;

import com.belvovio.viewer.internal.lib.graphics.runtime.exceptions.ArgumentException;
import com.belvovio.viewer.internal.lib.graphics.runtime.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.lib.graphics.runtime.system.clipping.Clipper;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/// <summary>
/// Represents a 3x3 matrix that defines an affine transform.
/// </summary>
public final class Matrix2 implements CloseableIterator {
    /// <summary>
    /// Returns identity transform.
    /// </summary>
    public static final Matrix2 IDENTITY = new Matrix2();

    /**
     * The live transform. getTransform, toAffineTransform and wrap all expose or share it without
     * copying, so any change made through them changes this matrix.
     */
    final AffineTransform transform;

    /**
     * Wraps the given transform by reference, so the caller and this matrix share one object.
     */
    Matrix2(AffineTransform transform) {
        this.transform = transform;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Matrix2"/> class.
    /// </summary>
    public Matrix2() {
        this(new AffineTransform());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Matrix2"/> class that maps the rectangle
    /// onto the parallelogram defined by three points.
    /// </summary>
    /// <param name="rect">The source rectangle.</param>
    /// <param name="plgpts">Upper-left, upper-right and lower-left corners of the parallelogram.</param>
    public Matrix2(FloatRectangle rect, FloatPoint[] plgpts) {
        if (plgpts == null) {
            throw new ArgumentNullException("Value of 'plgpts' cannot be null");
        }

        if (plgpts.length != 3) {
            throw new ArgumentException("Value of 'plgpts' is invalid");
        }

        // Edge vectors of the parallelogram, measured from its upper-left corner plgpts[0]. A null
        // rect or null point throws NullPointerException. A zero width or height gives infinite or
        // NaN factors rather than an exception.
        double widthX = plgpts[1].getX() - plgpts[0].getX();
        double widthY = plgpts[1].getY() - plgpts[0].getY();
        double heightX = plgpts[2].getX() - plgpts[0].getX();
        double heightY = plgpts[2].getY() - plgpts[0].getY();
        // Example: rect (10,20,100,50) and points (0,0),(200,0),(0,100) give a scale of 200/100 =
        // 2 and 100/50 = 2. The translate below then moves (10,20) to (0,0) and (110,20) to
        // (200,0).
        this.transform = new AffineTransform(widthX / rect.getWidth(), widthY / rect.getWidth(),
                heightX / rect.getHeight(), heightY / rect.getHeight(), plgpts[0].getX(), plgpts[0].getY());
        // Appended, so the rect origin is subtracted before scaling. Prepending instead would
        // shift the result by the raw rect offset.
        this.transform.translate(-rect.getX(), -rect.getY());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Matrix2"/> class with specified values.
    /// </summary>
    /// <param name="m11">The m11 value.</param>
    /// <param name="m12">The m12 value.</param>
    /// <param name="m21">The m21.</param>
    /// <param name="m22">The m22.</param>
    /// <param name="dx">The dx.</param>
    /// <param name="dy">The dy.</param>
    public Matrix2(float m11, float m12, float m21, float m22, float dx, float dy) {
        this(new AffineTransform(m11, m12, m21, m22, dx, dy));
    }

    /**
     * The order is m11, m12, m21, m22, dx, dy, matching the six-float constructor. Values are
     * narrowed from double to float.
     */
    public float[] toFloatArray() {
        return new float[]{
                (float) getTransform().getScaleX(), (float) getTransform().getShearY(),
                (float) getTransform().getShearX(), (float) getTransform().getScaleY(),
                (float) getTransform().getTranslateX(), (float) getTransform().getTranslateY()
        };

    }

    public boolean isIdentity() {
        return Clipper.isIdentity(this);
    }

    public boolean isInvertible() {
        // The threshold is the smallest positive double, so only a zero (or subnormal-minimum)
        // determinant counts as non-invertible. Nearly singular matrices still report true.
        return Math.abs(this.getTransform().getDeterminant()) > Double.MIN_VALUE;
    }

    /// <summary>
    /// Returns a deep copy of the <see cref="Matrix2" /> class instance.
    /// </summary>
    /// <returns>A copy of the <see cref="Matrix2" /> class instance.</returns>
    public Matrix2 cloneMatrix() {
        return new Matrix2((AffineTransform) this.getTransform().clone());
    }

    @Override
    public void release() {
    }

    /// <summary>
    /// Copies the elements of the current object into the target instance.
    /// </summary>
    /// <param name="matrix">The target instance.</param>
    public void copyTo(Matrix2 matrix) {
        matrix.getTransform().setTransform(this.getTransform());
    }

    /// <summary>
    /// Determines whether a specified object is equal to the current <see cref="Matrix2"/> class instance.
    /// </summary>
    /// <param name="obj">The matrix to test for equality with this object.</param>
    /// <returns>true if the matrix is equal to the current object; false otherwise.</returns>
    @Override
    public boolean equals(Object obj) {
        // A null or non-Matrix2 argument yields false.
        Matrix2 other = TypeHelper.coerce(obj, Matrix2.class);
        if (other == null) {
            return false;
        }

        boolean equal = true;
        // Compares the float-narrowed elements, so doubles that differ only below float precision
        // compare equal. A NaN element never equals itself.
        float[] otherElements = other.toFloatArray();
        float[] currentElements = this.toFloatArray();
        for (int i = 0; i < otherElements.length; i++) {
            equal &= otherElements[i] == currentElements[i];
        }

        return equal;
    }

    /// <summary>
    /// Returns a value that can be used for generating hash codes.
    /// </summary>
    /// <returns>A hash code for current object.</returns>
    @Override
    public int hashCode() {
        // Hashes the same float-narrowed elements that equals compares; adding 0.0f folds -0.0f
        // into 0.0f.
        int hash = 1;
        for (float element : this.toFloatArray()) {
            hash = 31 * hash + Float.floatToIntBits(element + 0.0f);
        }

        return hash;
    }

    /// <summary>
    /// Inverts the <see cref="Matrix2"/> class instance.
    /// </summary>
    /// <exception cref="ArgumentException">Matrix is not invertible.</exception>
    public void invert() {
        try {
            // Replaced in place. If the matrix is singular it is left unchanged and the JDK
            // exception is rethrown as ArgumentException.
            transform.setTransform(transform.createInverse());
        } catch (NoninvertibleTransformException e) {
            throw new ArgumentException(e.getMessage(), e);
        }
    }

    /// <summary>
    /// Transforms the <see cref="Matrix2"/> class instance by the specified <see cref="Matrix2"/>.
    /// </summary>
    /// <param name="matrix">The matrix to multiply by.</param>
    public void concatenate(Matrix2 matrix) {
        // Order 0 concatenates: the argument is applied to points before this matrix.
        concatenate(matrix, 0);
    }

    /// <summary>
    /// Transforms the <see cref="Matrix2"/> class instance by the specified <see cref="Matrix2"/>.
    /// </summary>
    /// <param name="matrix">The matrix to multiply by.</param>
    /// <param name="order">Specifies the order in which to multiply the two matrices.</param>
    public void concatenate(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }

        this.multiply(matrix.getTransform(), order);
    }

    /// <summary>
    /// Resets the <see cref="Matrix2"/> class instance to identity.
    /// </summary>
    public void setIdentity() {
        this.getTransform().setToIdentity();
    }

    /// <summary>
    /// Applies the specified rotation to the <see cref="Matrix2"/> class instance.
    /// </summary>
    /// <param name="angle">Angle of rotation in degrees.</param>
    public void rotate(float angle) {
        // Degrees are converted to radians. AffineTransform.rotate concatenates, so the rotation
        // is applied to points first.
        getTransform().rotate(Math.toRadians(angle));
    }

    /// <summary>
    /// Applies the specified scale to the <see cref="Matrix2"/> class instance by prepending it.
    /// </summary>
    /// <param name="scaleX">Scale factor in the x direction.</param>
    /// <param name="scaleY">Scale factor in the y direction.</param>
    public void scale(float scaleX, float scaleY) {
        // Defaults to order 0, the same as concatenate.
        scale(scaleX, scaleY, 0);
    }

    /// <summary>
    /// Applies the specified scale to the <see cref="Matrix2"/> class instance in the specified order.
    /// </summary>
    /// <param name="scaleX">Scale factor in the x direction.</param>
    /// <param name="scaleY">Scale factor in the y direction.</param>
    /// <param name="order">Specifies the order in which to multiply the two matrices.</param>
    public void scale(float scaleX, float scaleY, int order) {
        this.multiply(AffineTransform.getScaleInstance(scaleX, scaleY), order);
    }

    public void transformPoints(IntPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        // An empty array is rejected rather than treated as a no-op.
        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        // One scratch point is reused for every element. Transforming it onto itself is allowed by
        // AffineTransform.
        Point2D.Float pt = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            pt.setLocation(pts[i].getX(), pts[i].getY());
            this.getTransform().transform(pt, pt);
            // Math.round rounds halves up (2.5 to 3, -2.5 to -2). The long result is cast to int,
            // so values outside the int range wrap.
            pts[i].setX((int) Math.round(pt.getX()));
            pts[i].setY((int) Math.round(pt.getY()));
        }
    }

    public void transformPoints(FloatPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        Point2D.Float pt = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            pt.setLocation(pts[i].getX(), pts[i].getY());
            this.getTransform().transform(pt, pt);
            pts[i].setX((float) pt.getX());
            pts[i].setY((float) pt.getY());
        }
    }

    /**
     * Uses AffineTransform.translate, which concatenates, so this behaves like order 0.
     */
    public void translate(float offsetX, float offsetY) {
        this.getTransform().translate(offsetX, offsetY);
    }

    /// <summary>
    /// Translates the <see cref="Matrix2"/> class instance by the specified dimensions in the specified order.
    /// </summary>
    /// <param name="offsetX">The dimension by which to translate the transformation in the x direction.</param>
    /// <param name="offsetY">The dimension by which to translate the transformation in the y direction.</param>
    /// <param name="order">The order (prepend or append) in which to apply the translation.</param>
    /// <exception cref="ArgumentException">Value of 'order' is invalid</exception>
    public void translate(float offsetX, float offsetY, int order) {
        this.multiply(AffineTransform.getTranslateInstance(offsetX, offsetY), order);
    }

    public AffineTransform getTransform() {
        return this.transform;
    }

    private void multiply(AffineTransform matrix, int order) {
        multiply(this.getTransform(), matrix, order);
    }

    /**
     * Mutates m1 in place. Order 0 applies m2 to points before m1, order 1 applies it after. Any
     * other order throws ArgumentException.
     */
    public static void multiply(AffineTransform m1, AffineTransform m2, int order) {
        switch (order) {
            case 0:
                m1.concatenate(m2);
                break;
            case 1:
                m1.preConcatenate(m2);
                break;
            default:
                throw new ArgumentException("Value of 'order' is invalid");
        }
    }

    /**
     * Returns the live transform, not a copy. A null matrix yields null.
     */
    public static AffineTransform toAffineTransform(Matrix2 spireMatrix) {
        if (spireMatrix == null) {
            return null;
        }

        return spireMatrix.getTransform();
    }

    /**
     * A null transform yields null. Otherwise the transform is wrapped without copying.
     */
    public static Matrix2 wrap(AffineTransform jTransform) {
        if (jTransform == null) {
            return null;
        }

        return new Matrix2(jTransform);
    }
}
