/*
 * Wraps one mutable AffineTransform and exposes it through float arguments, angles in degrees and
 * the drawing package's point and rectangle types. Methods that change the matrix change the
 * wrapped transform in place. Rotate, shear and translate without an order argument concatenate
 * directly, while the overloads that take an order go through the static concatenate, where 0
 * appends and 1 prepends. The point methods rewrite the caller's arrays in place. Equality and
 * hashing use the six elements narrowed to float, in toFloatArray order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.patterns;

import com.belvovio.viewer.internal.core.api.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.graphics.internal.geometry.MatrixMath;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.sync.Disposable;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public final class TransformMatrix implements Disposable {
    /**
     * Single static instance; since the matrix is mutable, any mutator called on it changes it for
     * every holder.
     */
    public static final TransformMatrix IDENTITY = new TransformMatrix();
    final AffineTransform transform;

    /**
     * Stores the given transform by reference, so later changes to it show through this matrix;
     * wrap relies on this.
     */
    TransformMatrix(AffineTransform matrix) {
        this.transform = matrix;
    }

    public TransformMatrix() {
        this(new AffineTransform());
    }

    /**
     * Maps the rectangle onto a parallelogram: its top-left corner goes to plgpts[0], its
     * top-right corner to plgpts[1] and its bottom-left corner to plgpts[2].
     */
    public TransformMatrix(IntRect rect, IntPoint[] plgpts) {
        if (plgpts == null) {
            throw new ArgumentNullException("Value of 'plgpts' cannot be null");
        }

        if (plgpts.length != 3) {
            throw new ArgumentException("Value of 'plgpts' is invalid");
        }

        // Edge vectors of the parallelogram: p1 minus p0 is the image of the rectangle's width,
        // and p2 minus p0 the image of its height.
        double m00 = plgpts[1].getX() - plgpts[0].getX();
        double m10 = plgpts[1].getY() - plgpts[0].getY();
        double m01 = plgpts[2].getX() - plgpts[0].getX();
        double m11 = plgpts[2].getY() - plgpts[0].getY();

        // Dividing by width and height scales those vectors to unit length. The division is done
        // in double, so a zero width or height gives infinite or NaN entries rather than an
        // exception.
        this.transform = new AffineTransform(m00 / rect.getWidth(), m10 / rect.getWidth(), m01 / rect.getHeight(),
                m11 / rect.getHeight(), plgpts[0].getX(), plgpts[0].getY());
        // The negative-origin translation acts on points first, so the corner (x, y) lands on
        // plgpts[0]. Example: rect (10, 20, 100, 50) with points (0, 0), (200, 0), (0, 100) gives
        // scale 2 and 2, and (110, 20) maps to (200, 0).
        this.transform.translate(-rect.getX(), -rect.getY());
    }

    public TransformMatrix(RectF rect, FloatPoint[] plgpts) {
        if (plgpts == null) {
            throw new ArgumentNullException("Value of 'plgpts' cannot be null");
        }

        if (plgpts.length != 3) {
            throw new ArgumentException("Value of 'plgpts' is invalid");
        }

        double m00 = plgpts[1].getX() - plgpts[0].getX();
        double m10 = plgpts[1].getY() - plgpts[0].getY();
        double m01 = plgpts[2].getX() - plgpts[0].getX();
        double m11 = plgpts[2].getY() - plgpts[0].getY();

        this.transform = new AffineTransform(m00 / rect.getWidth(), m10 / rect.getWidth(), m01 / rect.getHeight(),
                m11 / rect.getHeight(), plgpts[0].getX(), plgpts[0].getY());
        this.transform.translate(-rect.getX(), -rect.getY());
    }

    public TransformMatrix(float p0, float p1, float p2, float p3, float p4, float p5) {
        this(new AffineTransform(p0, p1, p2, p3, p4, p5));
    }

    /**
     * The element order is m00, m10, m01, m11, m02, m12, the same order the six-float constructor
     * takes, so the two round-trip apart from double-to-float narrowing.
     */
    public float[] toFloatArray() {
        AffineTransform matrix = getTransform();

        return new float[]{
                (float) matrix.getScaleX(),
                (float) matrix.getShearY(),
                (float) matrix.getShearX(),
                (float) matrix.getScaleY(),
                (float) matrix.getTranslateX(),
                (float) matrix.getTranslateY()
        };
    }

    public boolean isIdentity() {
        return MatrixMath.isIdentity(this);
    }

    public boolean isInvertible() {
        // True for any determinant whose magnitude exceeds the smallest positive double, so only
        // zero or that single subnormal value counts as singular.
        return Math.abs(getTransform().getDeterminant()) > Double.MIN_VALUE;
    }

    public float getTranslateX() {
        return (float) getTransform().getTranslateX();
    }

    public float getTranslateY() {
        return (float) getTransform().getTranslateY();
    }

    public TransformMatrix copy() {
        // Clones the wrapped transform, so the copy and this matrix change independently.
        return new TransformMatrix((AffineTransform) getTransform().clone());
    }

    @Override
    public void dispose() {
        // no-op
    }

    public void copyTo(TransformMatrix matrix) {
        // Overwrites the target's wrapped transform in place instead of replacing its reference.
        matrix.getTransform().setTransform(getTransform());
    }

    @Override
    public boolean equals(Object obj) {
        // Compare the six matrix elements as floats.
        if (!(obj instanceof TransformMatrix)) {
            return false;
        }

        float[] jobj = ((TransformMatrix) obj).toFloatArray();
        float[] jthis = toFloatArray();

        boolean result = true;
        for (int i = 0; i < jobj.length; i++) {
            // Float == treats -0.0f and 0.0f as equal and NaN as unequal, so a matrix holding NaN
            // is not equal to itself.
            result &= jobj[i] == jthis[i];
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the float elements that equals compares; adding 0.0f folds -0.0f into 0.0f.
        int hash = 1;
        for (float element : this.toFloatArray()) {
            hash = 31 * hash + Float.floatToIntBits(element + 0.0f);
        }

        return hash;
    }

    public void invert() {
        try {
            // createInverse throws before setTransform runs, so a singular matrix is left
            // unchanged and the failure surfaces as an ArgumentException.
            this.transform.setTransform((transform.createInverse()));
        } catch (NoninvertibleTransformException exception) {
            throw new ArgumentException(exception.getMessage(), exception);
        }
    }

    public void concatenate(TransformMatrix matrix) {
        concatenate(matrix, 0);
    }

    /**
     * Example: if this matrix is a translation by (10, 0), scaling by 2 with order 0 scales first
     * and maps (1, 1) to (12, 2). With order 1 it translates first and maps (1, 1) to (22, 2).
     */
    public void concatenate(TransformMatrix matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }

        concatenate(matrix.getTransform(), order);
    }

    public void setIdentity() {
        getTransform().setToIdentity();
    }

    public void rotate(float value) {
        // Angles are in degrees; the direct call has the same effect as order 0.
        getTransform().rotate(Math.toRadians(value));
    }

    public void rotate(float value, int order) {
        concatenate(AffineTransform.getRotateInstance(Math.toRadians(value)), order);
    }

    public void rotate(float value, FloatPoint point) {
        getTransform().rotate(Math.toRadians(value), point.getX(), point.getY());
    }

    public void rotate(float value, FloatPoint point, int order) {
        concatenate(AffineTransform.getRotateInstance(Math.toRadians(value), point.getX(), point.getY()), order);
    }

    public void scale(float x, float y) {
        scale(x, y, 0);
    }

    public void scale(float x, float y, int order) {
        concatenate(AffineTransform.getScaleInstance(x, y), order);
    }

    public void shear(float x, float y) {
        getTransform().shear(x, y);
    }

    public void shear(float x, float y, int order) {
        concatenate(AffineTransform.getShearInstance(x, y), order);
    }

    /**
     * Maps each point in place; an empty array throws instead of doing nothing.
     */
    public void transform(IntPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        Point2D.Float pt = new Point2D.Float();
        for (IntPoint p : pts) {
            pt.setLocation(p.getX(), p.getY());
            getTransform().transform(pt, pt);
            // Math.round rounds halves toward positive infinity. Coordinates pass through float,
            // so ints beyond 2^24 in magnitude may lose precision.
            p.setX((int) Math.round(pt.getX()));
            p.setY((int) Math.round(pt.getY()));
        }
    }

    public void transform(FloatPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        Point2D.Float pt = new Point2D.Float();
        for (FloatPoint p : pts) {
            pt.setLocation(p.getX(), p.getY());
            getTransform().transform(pt, pt);
            p.setX((float) pt.getX());
            p.setY((float) pt.getY());
        }
    }

    /**
     * Applies only the linear part of the matrix, ignoring translation.
     */
    public void deltaTransform(IntPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        Point2D.Float pt = new Point2D.Float();
        for (IntPoint p : pts) {
            pt.setLocation(p.getX(), p.getY());
            getTransform().deltaTransform(pt, pt);
            // Casting truncates toward zero, unlike the rounding in transform: 2.7 becomes 2 and
            // -2.7 becomes -2.
            p.setX((int) pt.getX());
            p.setY((int) pt.getY());
        }
    }

    public void deltaTransform(FloatPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        Point2D.Float pt = new Point2D.Float();
        for (FloatPoint p : pts) {
            pt.setLocation(p.getX(), p.getY());
            getTransform().deltaTransform(pt, pt);
            p.setX((float) pt.getX());
            p.setY((float) pt.getY());
        }
    }

    public void translate(float x, float y) {
        getTransform().translate(x, y);
    }

    public void translate(float x, float y, int order) {
        concatenate(AffineTransform.getTranslateInstance(x, y), order);
    }

    /**
     * Behaves exactly as deltaTransform, including truncation of each coordinate.
     */
    public void applyDelta(IntPoint[] points) {
        deltaTransform(points);
    }

    public AffineTransform getTransform() {
        // Returns the live transform, so changes made to it change this matrix.
        return transform;
    }

    private void concatenate(AffineTransform matrix, int order) {
        concatenate(this.getTransform(), matrix, order);
    }

    /**
     * Combines {@code right} into {@code left}: order 0 appends, order 1 prepends.
     */
    public static void concatenate(AffineTransform left, AffineTransform right, int order) {
        switch (order) {
            case 0:
                left.concatenate(right);
                break;
            case 1:
                left.preConcatenate(right);
                break;
            default:
                throw new ArgumentException("Value of 'order' is invalid");
        }


    }

    public static AffineTransform unwrap(TransformMatrix matrix) {
        return matrix == null ? null : matrix.getTransform();
    }

    public static TransformMatrix wrap(AffineTransform matrix) {
        // Wraps without copying, so the matrix and the caller's transform stay linked; null passes
        // through in both wrap and unwrap.
        return matrix == null ? null : new TransformMatrix(matrix);
    }
}
