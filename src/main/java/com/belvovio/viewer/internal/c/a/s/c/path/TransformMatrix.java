/*
 * Wraps a java.awt.geom AffineTransform and edits it in place: every rotate, scale, translate,
 * shear and invert call changes the one wrapped matrix, which getTransform, unwrap and the package
 * constructor hand out without copying. The Ordered methods take order 0 to append the operation
 * with concatenate, so it acts on points before the existing transform, or 1 to prepend it with
 * preConcatenate, so it acts after; other values throw. Equality and hashing compare the six
 * elements after conversion to float.
 */
package com.belvovio.viewer.internal.c.a.s.c.path;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.shape.TransformUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public final class TransformMatrix implements Disposable {
    /**
     * A single shared instance: the mutating methods would change it for every holder.
     */
    public static final TransformMatrix IDENTITY = new TransformMatrix();

    final AffineTransform matrix;

    /**
     * Keeps the given transform itself, so later edits show through both references.
     */
    TransformMatrix(AffineTransform matrix) {
        this.matrix = matrix;
    }

    public TransformMatrix() {
        this(new AffineTransform());
    }

    /**
     * Maps the rectangle src onto the parallelogram dst: top-left goes to dst[0], top-right to
     * dst[1], bottom-left to dst[2]. Example: src at (10,20) of size 100x50 with dst (0,0),
     * (200,0), (0,100) scales both axes by 2 and takes (110,20) to (200,0). A zero width or height
     * divides by zero and leaves infinite or NaN entries.
     */
    public TransformMatrix(RectangleF2 src, FloatPoint[] dst) {
        if (dst == null) {
            throw new ArgumentNullException3("Value of 'plgpts' cannot be null");
        }

        if (dst.length != 3) {
            throw new ArgumentException2("Value of 'plgpts' is invalid");
        }

        double x12 = dst[1].getX() - dst[0].getX();
        double y12 = dst[1].getY() - dst[0].getY();
        double x13 = dst[2].getX() - dst[0].getX();
        double y13 = dst[2].getY() - dst[0].getY();

        this.matrix = new AffineTransform(
                x12 / src.getWidth(),
                y12 / src.getWidth(),
                x13 / src.getHeight(),
                y13 / src.getHeight(),
                dst[0].getX(),
                dst[0].getY()
        );
        // translate concatenates, so the shift to src's origin acts on points first.
        matrix.translate(-src.getX(), -src.getY());
    }

    public TransformMatrix(float m11, float m12, float m21, float m22, float dx, float dy) {
        this(new AffineTransform(m11, m12, m21, m22, dx, dy));
    }

    public float[] toFloatArray() {
        return new float[]{
                (float) getTransform().getScaleX(),//m11
                (float) getTransform().getShearY(),//m12
                (float) getTransform().getShearX(),//m21
                (float) getTransform().getScaleY(),//m22
                (float) getTransform().getTranslateX(),//dx
                (float) getTransform().getTranslateY()//dy
        };
    }

    public boolean isIdentity() {
        return TransformUtil.isIdentity(this);
    }

    public boolean isNonSingular() {
        // Double.MIN_VALUE is the smallest positive double, so in practice only a determinant of
        // exactly zero fails.
        return Math.abs(getTransform().getDeterminant()) > Double.MIN_VALUE;
    }

    public float getOffsetX() {
        return (float) getTransform().getTranslateX();
    }

    public float getOffsetY() {
        return (float) getTransform().getTranslateY();
    }

    public TransformMatrix copy() {
        // The AffineTransform is cloned, so the copy can be edited on its own.
        return new TransformMatrix((AffineTransform) getTransform().clone());
    }

    @Override
    public void dispose() {
    }

    public void copyTo(TransformMatrix other) {
        // Overwrites other's elements; other keeps its own AffineTransform instance.
        other.getTransform().setTransform(getTransform());
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that TypeUtil.cast turns into null is unequal.
        TransformMatrix mtx = TypeUtil.cast(obj, TransformMatrix.class);
        if (mtx == null) {
            return false;
        }

        // Elements are compared after rounding to float, so transforms that differ only below
        // float precision are equal, and a NaN element makes a matrix unequal even to itself.
        float[] elements1 = mtx.toFloatArray();
        float[] elements2 = this.toFloatArray();

        boolean result = true;
        for (int i = 0; i < elements1.length; i++) {
            result &= elements1[i] == elements2[i];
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
            // createInverse throws before setTransform runs, so a singular matrix stays unchanged
            // and the failure surfaces as ArgumentException2.
            matrix.setTransform(matrix.createInverse());
        } catch (NoninvertibleTransformException e) {
            throw new ArgumentException2(e.getMessage(), e);
        }
    }

    public void concatenateMatrix(TransformMatrix matrix) {
        // Order 0 appends: the given matrix acts on points first.
        concatenateMatrixOrdered(matrix, 0);
    }

    public void concatenateMatrixOrdered(TransformMatrix matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException3("Value of 'matrix' cannot be null");
        }
        concatenateOrdered(matrix.getTransform(), order);
    }

    public void setIdentity() {
        getTransform().setToIdentity();
    }

    public void rotate10(float angle) {
        // Angles are in degrees; rotating directly appends, the same as order 0.
        getTransform().rotate(Math.toRadians(angle));
    }

    public void rotateOrdered(float angle, int order) {
        concatenateOrdered(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
    }

    public void rotateAround(float angle, FloatPoint pt) {
        getTransform().rotate(Math.toRadians(angle), pt.getX(), pt.getY());
    }

    public void rotateAroundOrdered(float angle, FloatPoint pt, int order) {
        concatenateOrdered(AffineTransform.getRotateInstance(Math.toRadians(angle), pt.getX(), pt.getY()), order);
    }

    public void scale(float scaleX, float scaleY) {
        scaleOrdered(scaleX, scaleY, 0);
    }

    public void scaleOrdered(float scaleX, float scaleY, int order) {
        concatenateOrdered(AffineTransform.getScaleInstance(scaleX, scaleY), order);
    }

    public void shear6(float shearX, float shearY) {
        getTransform().shear(shearX, shearY);
    }

    /**
     * Each point is transformed in place through one reused Point2D.Float and rounded with
     * Math.round, so 2.5 becomes 3 and -2.5 becomes -2; an empty array throws.
     */
    public void transformIntPoints(IntPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException3("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException2("Argument 'pts' is invalid");
        }

        Point2D.Float point = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            point.setLocation(pts[i].getX(), pts[i].getY());
            getTransform().transform(point, point);
            pts[i].setX((int) Math.round(point.getX()));
            pts[i].setY((int) Math.round(point.getY()));
        }
    }

    public void transformPoints(FloatPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException3("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException2("Argument 'pts' is invalid");
        }

        Point2D.Float point = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            point.setLocation(pts[i].getX(), pts[i].getY());
            getTransform().transform(point, point);
            pts[i].setX((float) point.getX());
            pts[i].setY((float) point.getY());
        }
    }

    public void deltaTransformPoints(FloatPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException3("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException2("Argument 'pts' is invalid");
        }

        Point2D.Float point = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            point.setLocation(pts[i].getX(), pts[i].getY());
            // deltaTransform leaves out the translation: with an offset of (5,5) and no other
            // change, (1,0) stays (1,0).
            getTransform().deltaTransform(point, point);
            pts[i].setX((float) point.getX());
            pts[i].setY((float) point.getY());
        }
    }

    public void translate16(float offsetX, float offsetY) {
        getTransform().translate(offsetX, offsetY);
    }

    public void translateOrdered(float offsetX, float offsetY, int order) {
        concatenateOrdered(AffineTransform.getTranslateInstance(offsetX, offsetY), order);
    }

    public AffineTransform getTransform() {
        return matrix;
    }

    private void concatenateOrdered(AffineTransform mtx, int order) {
        concatenate(getTransform(), mtx, order);
    }

    /**
     * Example: if mx1 is a translation by (10,0), adding a scale by 2 with order 0 maps (1,0) to
     * (12,0) because the scale runs first; with order 1 it maps (1,0) to (22,0).
     */
    public static void concatenate(AffineTransform mx1, AffineTransform mx2, int order) {
        switch (order) {
            case 0:
                mx1.concatenate(mx2);
                break;
            case 1:
                mx1.preConcatenate(mx2);
                break;
            default:
                throw new ArgumentException2("Value of 'order' is invalid");
        }
    }

    /**
     * Null passes through; otherwise the wrapped transform itself is returned, not a copy.
     */
    public static AffineTransform unwrap(TransformMatrix matrix) {
        if (matrix == null) {
            return null;
        }
        return matrix.getTransform();
    }

    public static TransformMatrix wrap(AffineTransform matrix) {
        if (matrix == null) {
            return null;
        }
        // Wraps without copying, so edits through either side are shared.
        return new TransformMatrix(matrix);
    }
}
