package com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d;

import com.belvovio.viewer.internal.drawing.style.PointF2;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Represents transformation matrix.
 */
public class TransformMatrix implements Cloneable {

    private static TransformMatrix IDENTITY = new TransformMatrix();

    private AffineTransform matrix;

    /**
     * Creates an IdentityMatrix.
     */
    public TransformMatrix() {
        matrix = new AffineTransform();
    }

    /**
     * Creates the TransformMatrix wrapping the specified AffineTransform.
     *
     * @param matrix The AffineTransform.
     */
    public TransformMatrix(AffineTransform matrix) {
        // Wraps the given transform without copying it. Changes made through this matrix show in
        // the caller's AffineTransform, and the reverse also holds.
        this.matrix = matrix;
    }

    /**
     * Arguments follow AffineTransform's order: first column, second column, then translation.
     * getElements returns them in the same order.
     */
    public TransformMatrix(float m00, float m10, float m01, float m11, float m02, float m12) {
        this(new AffineTransform(m00, m10, m01, m11, m02, m12));
    }

    /**
     * Copies this transform into the passed TransformMatrix.
     *
     * @param destination The destination.
     */
    public void copyTransformTo(TransformMatrix destination) {
        // Overwrites the destination's transform in place. The destination must not be null.
        destination.getTransform().setTransform(getTransform());
    }

    /**
     * Gets the AffineTransform.
     *
     * @return The AffineTransform.
     */
    public AffineTransform getTransform() {
        return this.matrix;
    }

    /**
     * Does nothing.
     */
    public void reset() {
    }

    /**
     * Creates a copy of this matrix.
     *
     * @return The TransformMatrix.
     */
    public TransformMatrix copy() {
        // AffineTransform.clone gives an independent copy, so the two matrices can change
        // separately afterwards.
        return new TransformMatrix((AffineTransform) this.matrix.clone());
    }

    /**
     * Gets a value indicating whether this matrix is the identity matrix.
     *
     * @return True if this matrix is identity, otherwise false;
     */
    public boolean isIdentity() {
        return this.matrix.isIdentity();
    }

    /**
     * Indicates whether the specified object is a TransformMatrix with an equal transform.
     *
     * @param obj The Object for compare
     * @return true if the obj is an equal TransformMatrix; otherwise, false
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the wrapped AffineTransform, so they stay
        // consistent.
        if ((obj instanceof TransformMatrix)) {
            TransformMatrix test = (TransformMatrix) obj;
            return test.matrix.equals(this.matrix);
        }
        return false;
    }

    /**
     * Returns the hash code for this Matrix.
     *
     * @return The hash code as an int.
     */
    @Override
    public int hashCode() {
        return this.matrix.hashCode();
    }

    /**
     * Applies the specified rotation to the transformation matrix of this Matrix.
     *
     * @param angle The rotation angle in degrees.
     */
    public void rotate(float angle) {
        // Degrees are converted to radians; for example, 90 becomes pi/2.
        this.matrix.rotate(Math.toRadians(angle));
    }

    /**
     * Applies the specified rotation to the transformation matrix of this Matrix.
     *
     * @param angle The rotation angle in degrees.
     * @param center The rotation center point
     */
    public void rotate(float angle, PointF2 center) {
        this.matrix.rotate(Math.toRadians(angle), center.getX(), center.getY());
    }

    /**
     * Multiplies this matrix by a second matrix.
     *
     * @param matrix The second matrix.
     */
    public void multiply(TransformMatrix matrix) {
        // Order 0 concatenates, so the second matrix acts on points before this one.
        multiply(matrix, 0);
    }

    /**
     * Multiplies this matrix by a second matrix in the specified order.
     *
     * @param matrix The second matrix.
     * @param order The order in which matrices are multiplied.
     */
    public void multiply(TransformMatrix matrix, int order) {
        multiply(matrix.matrix, order);
    }

    /**
     * Applies the specified scale vector to the transformation matrix of this Matrix.
     *
     * @param scaleX Scale factor in the x direction.
     * @param scaleY Scale factor in the y direction.
     */
    public void scale(float scaleX, float scaleY) {
        // Same effect as order 0: the scale acts on points before the existing transform.
        this.matrix.scale(scaleX, scaleY);
    }

    /**
     * Applies the specified scale vector to the transformation matrix of this Matrix.
     *
     * @param scaleX Scale factor in the x direction.
     * @param scaleY Scale factor in the y direction.
     * @param order The order in which the scale vector is applied to the transformation matrix.
     */
    public void scale(float scaleX, float scaleY, int order) {
        // Any non-zero order applies the scale after the existing transform.
        AffineTransform osf = AffineTransform.getScaleInstance(scaleX, scaleY);
        multiply(osf, order);
    }

    /**
     * Applies the geometric transformation represented by this Matrix to a specified array of points.
     *
     * @param points The array of Point objects to be transformed.
     */
    public void transformPoints(PointF2[] points) {
        // Points are changed in place. One Point2D is reused for all of them and transformed onto
        // itself, and the results are narrowed to float.
        Point2D.Float p = new Point2D.Float();
        for (int i = 0; i < points.length; i++) {
            p.setLocation(points[i].getX(), points[i].getY());
            this.matrix.transform(p, p);
            points[i].setX((float) p.getX());
            points[i].setY((float) p.getY());
        }
    }

    /**
     * Applies the specified translation vector to the transformation matrix of this Matrix.
     *
     * @param moveX The x value by which to translate the transformation matrix.
     * @param moveY The y value by which to translate the transformation matrix.
     */
    public void translate(float moveX, float moveY) {
        this.matrix.translate(moveX, moveY);
    }

    /**
     * Applies a shear vector to the transformation matrix of this Matrix.
     *
     * @param shearX The horizontal shear value is used to shear the coordinate system along the x-axis and to scale it
     * along the y-axis.
     * @param shearY The vertical shear value is used to shear the coordinate system along the y-axis and to scale it along
     * the x-axis.
     */
    public void shear(float shearX, float shearY) {
        this.matrix.shear(shearX, shearY);
    }

    /**
     * Returns an array of floating-point values that represent the elements of this Matrix.
     *
     * @return The array of floating-point values that represent the elements of this Matrix.
     */
    public float[] getElements() {
        // Uses the same order as the six-value constructor, so the result can rebuild an equal
        // matrix within float precision.
        return new float[] { (float) this.matrix.getScaleX(), (float) this.matrix.getShearY(), (float) this.matrix.getShearX(),
            (float) this.matrix.getScaleY(), (float) this.matrix.getTranslateX(), (float) this.matrix.getTranslateY() };
    }

    private void multiply(AffineTransform secondMatrix, int order) {
        multiply(this.matrix, secondMatrix, order);
    }

    /**
     * Order 0 concatenates, so the second matrix acts on points first. Any other order
     * pre-concatenates, so it acts last. Example: this matrix translates by (10, 0) and the second
     * scales by 2. Point (1, 0) becomes (12, 0) under order 0 and (22, 0) otherwise.
     */
    private static void multiply(AffineTransform firstMatrix, AffineTransform secondMatrix, int order) {
        if (order == 0)
            firstMatrix.concatenate(secondMatrix);
        else
            firstMatrix.preConcatenate(secondMatrix);
    }
}
