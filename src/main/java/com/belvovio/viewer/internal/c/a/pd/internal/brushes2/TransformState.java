/*
 * Wraps one mutable AffineTransform and exposes matrix building, combining and point mapping on
 * it. Some methods call AffineTransform directly, which always appends. The ordered variants build
 * an operand and route it through concatenateInto, where order 0 appends and order 1 prepends.
 * Point methods overwrite the caller's arrays in place. Equality and hashing work on the six
 * elements narrowed to float.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry3.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public final class TransformState implements Disposable {
    public static final TransformState IDENTITY = new TransformState();
    /**
     * The reference is fixed, but every mutating method changes this matrix in place.
     */
    final AffineTransform transform;

    /**
     * Stores the given transform without copying, so the caller and this object share it.
     */
    TransformState(AffineTransform transform) {
        this.transform = transform;
    }

    public TransformState() {
        this(new AffineTransform());
    }

    /**
     * Maps rect onto a parallelogram: its origin to pts[0], its top-right corner to pts[1] and its
     * bottom-left corner to pts[2]. Example: rect (10, 20, 100, 50) with points (0,0), (200,0),
     * (0,100) gives scale 2 on both axes, and the final translate sends (110,20) to (200,0). A
     * zero width or height divides in double, giving infinite or NaN elements rather than an
     * exception.
     */
    public TransformState(Rectangle3 rect, IntPoint[] pts) {
        if (pts == null) throw new ArgumentNullException2("Value of 'plgpts' cannot be null");
        if (pts.length != 3) throw new ArgumentException3("Value of 'plgpts' is invalid");

        double dx1 = pts[1].getX() - pts[0].getX();
        double dy1 = pts[1].getY() - pts[0].getY();
        double dx2 = pts[2].getX() - pts[0].getX();
        double dy2 = pts[2].getY() - pts[0].getY();
        transform = new AffineTransform(dx1 / rect.getWidth(), dy1 / rect.getWidth(),
                dx2 / rect.getHeight(), dy2 / rect.getHeight(), pts[0].getX(), pts[0].getY());
        transform.translate(-rect.getX(), -rect.getY());
    }

    /**
     * Same mapping as the integer overload, built from float corners.
     */
    public TransformState(Rectangle2 rect, PointF2[] pts) {
        if (pts == null) throw new ArgumentNullException2("Value of 'plgpts' cannot be null");
        if (pts.length != 3) throw new ArgumentException3("Value of 'plgpts' is invalid");

        double dx1 = pts[1].getX() - pts[0].getX();
        double dy1 = pts[1].getY() - pts[0].getY();
        double dx2 = pts[2].getX() - pts[0].getX();
        double dy2 = pts[2].getY() - pts[0].getY();
        transform = new AffineTransform(dx1 / rect.getWidth(), dy1 / rect.getWidth(),
                dx2 / rect.getHeight(), dy2 / rect.getHeight(), pts[0].getX(), pts[0].getY());
        transform.translate(-rect.getX(), -rect.getY());
    }

    /**
     * Arguments follow AffineTransform's own order, with dx and dy as the translation.
     */
    public TransformState(float m11, float m12, float m21, float m22, float dx, float dy) {
        this(new AffineTransform(m11, m12, m21, m22, dx, dy));
    }

    /**
     * Order matches the six-argument constructor, so passing these back reproduces the matrix up
     * to float precision.
     */
    public float[] getElements() {
        return new float[]
        {
                (float) getTransform().getScaleX(),
                (float) getTransform().getShearY(),
                (float) getTransform().getShearX(),
                (float) getTransform().getScaleY(),
                (float) getTransform().getTranslateX(),
                (float) getTransform().getTranslateY()
        };
    }

    public boolean isValid() {
        return GeometryUtil.isValid(this);
    }

    public boolean isInvertible() {
        return getTransform().getDeterminant() != 0;
    }

    public float getTranslateX2() {
        return (float) getTransform().getTranslateX();
    }

    public float getTranslateY2() {
        return (float) getTransform().getTranslateY();
    }

    /**
     * Clones the matrix, so the copy and this object change independently.
     */
    public TransformState copy() {
        return new TransformState((AffineTransform) getTransform().clone());
    }

    @Override
    public void dispose() {
    }

    public void copyTo(TransformState other) {
        // Overwrites the other state's matrix with this one and leaves this one untouched.
        other.getTransform().setTransform(getTransform());
    }

    @Override
    public boolean equals(Object obj) {
        // A null from the cast makes the result false.
        TransformState other = TypeHelper.cast(obj, TransformState.class);
        if (other == null) return false;
        float[] elements1 = other.getElements();
        float[] elements = this.getElements();
        boolean result = true;
        // Compares after narrowing to float, so matrices that differ only below float precision
        // are equal, and any NaN element makes the result false.
        for (int i = 0; i < elements1.length; i++)
        {
            result &= elements1[i] == elements[i];
        }
        return result;
    }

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
     * A singular matrix throws ArgumentException3 wrapping the original cause, and the matrix
     * stays unchanged.
     */
    public void invert() {
        try {
            transform.setTransform(transform.createInverse());
        } catch (NoninvertibleTransformException e) {
            throw new ArgumentException3(e.getMessage(), e);
        }
    }

    /**
     * Order 0 means points go through other first and then through this matrix.
     */
    public void append(TransformState other) {
        concatenate(other, 0);
    }

    public void concatenate(TransformState matrix, int order) {
        if (matrix == null) throw new ArgumentNullException2("Value of 'matrix' cannot be null");
        concatenateTransform(matrix.getTransform(), order);
    }

    public void resetToIdentity() {
        getTransform().setToIdentity();
    }

    /**
     * Angles are in degrees, and AffineTransform.rotate appends like rotateOrdered with order 0.
     */
    public void rotate8(float angle) {
        getTransform().rotate(Math.toRadians(angle));
    }

    public void rotateOrdered(float angle, int order) {
        concatenateTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
    }

    public void rotateAround(float angle, PointF2 center) {
        getTransform().rotate(Math.toRadians(angle), center.getX(), center.getY());
    }

    public void rotateAroundOrdered(float angle, PointF2 center, int order) {
        concatenateTransform(AffineTransform.getRotateInstance(Math.toRadians(angle), center.getX(), center.getY()), order);
    }

    public void scale(float sx, float sy) {
        scaleOrdered(sx, sy, 0);
    }

    public void scaleOrdered(float sx, float sy, int order) {
        concatenateTransform(AffineTransform.getScaleInstance(sx, sy), order);
    }

    public void shear5(float sx, float sy) {
        getTransform().shear(sx, sy);
    }

    public void shearOrdered(float sx, float sy, int order) {
        concatenateTransform(AffineTransform.getShearInstance(sx, sy), order);
    }

    /**
     * Rounds each mapped coordinate to the nearest integer, for example 2.5 to 3 and -2.5 to -2.
     * The coordinates first pass through Point2D.Float, so integers beyond float precision lose
     * low bits.
     */
    public void transformPoints(IntPoint[] pts) {
        if (pts == null) throw new ArgumentNullException2("Value of 'pts' cannot be null");
        // An empty array throws rather than doing nothing.
        if (pts.length < 1) throw new ArgumentException3("Argument 'pts' is invalid");

        Point2D.Float point = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            point.setLocation(pts[i].getX(), pts[i].getY());
            getTransform().transform(point, point);
            pts[i].setX((int) Math.round(point.getX()));
            pts[i].setY((int) Math.round(point.getY()));
        }
    }

    public void transformPoints(PointF2[] pts) {
        if (pts == null) throw new ArgumentNullException2("Value of 'pts' cannot be null");
        if (pts.length < 1) throw new ArgumentException3("Argument 'pts' is invalid");

        Point2D.Float point = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            point.setLocation(pts[i].getX(), pts[i].getY());
            getTransform().transform(point, point);
            pts[i].setX((float) point.getX());
            pts[i].setY((float) point.getY());
        }
    }

    /**
     * Applies only the linear part, ignoring translation, and truncates toward zero, for example
     * 2.7 to 2 and -2.7 to -2, unlike transformPoints, which rounds.
     */
    public void deltaTransformPoints(IntPoint[] pts) {
        if (pts == null) throw new ArgumentNullException2("Value of 'pts' cannot be null");
        if (pts.length < 1) throw new ArgumentException3("Argument 'pts' is invalid");

        Point2D.Float point = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            point.setLocation(pts[i].getX(), pts[i].getY());
            getTransform().deltaTransform(point, point);
            pts[i].setX((int) point.getX());
            pts[i].setY((int) point.getY());
        }
    }

    public void deltaTransformPoints(PointF2[] pts) {
        if (pts == null) throw new ArgumentNullException2("Value of 'pts' cannot be null");
        if (pts.length < 1) throw new ArgumentException3("Argument 'pts' is invalid");

        Point2D.Float point = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            point.setLocation(pts[i].getX(), pts[i].getY());
            getTransform().deltaTransform(point, point);
            pts[i].setX((float) point.getX());
            pts[i].setY((float) point.getY());
        }
    }

    /**
     * Appends, so the offset is applied in the current coordinate space, before the existing
     * matrix.
     */
    public void translate14(float dx, float dy) {
        getTransform().translate(dx, dy);
    }

    public void translateOrdered(float dx, float dy, int order) {
        concatenateTransform(AffineTransform.getTranslateInstance(dx, dy), order);
    }

    public void deltaTransformIntPoints(IntPoint[] pts) {
        deltaTransformPoints(pts);
    }

    public AffineTransform getTransform() {
        return this.transform;
    }

    private void concatenateTransform(AffineTransform operand, int order) {
        concatenateInto(getTransform(), operand, order);
    }

    // order 0 appends the operand, order 1 prepends it
    public static void concatenateInto(AffineTransform target, AffineTransform operand, int order) {
        // Example: with target scaling by 2 and operand translating by (5,0), order 0 maps (1,0)
        // to (12,0) and order 1 maps it to (7,0). Any other order throws before target changes.
        switch (order) {
            case 0:
                target.concatenate(operand);
                break;
            case 1:
                target.preConcatenate(operand);
                break;
            default:
                throw new ArgumentException3("Value of 'order' is invalid");
        }
    }

    /**
     * Null-tolerant accessor that returns the live matrix, not a copy.
     */
    public static AffineTransform getTransform(TransformState state) {
        if (state == null) return null;
        return state.getTransform();
    }

    /**
     * The returned state shares the given transform rather than copying it.
     */
    public static TransformState wrap(AffineTransform transform) {
        if (transform == null) return null;
        return new TransformState(transform);
    }
}
