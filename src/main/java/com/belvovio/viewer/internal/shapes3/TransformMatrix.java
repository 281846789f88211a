package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Holds a transform stored as a bounding box: the start point is the offset and
 * the end point is the scale, both relative to a rectangle's size.
 */
class TransformMatrix {
    /**
     * Shared mutable value. Instances copy from it and never keep a reference to it, so changing
     * one transform cannot alter IDENTITY or another transform.
     */
    public static final BoundingBox IDENTITY =
            new BoundingBox(PointF2.Zero.copy(), PointF2.One.copy());

    private com.belvovio.viewer.internal.shapes3.BoundingBox matrix = new BoundingBox();

    public TransformMatrix() {

        com.belvovio.viewer.internal.shapes3.TransformMatrix.IDENTITY.assign(this.matrix);
        // Field initialisers run before this body, so a newly built transform reports version 1.
        this.incrementVersion();
    }

    public TransformMatrix(com.belvovio.viewer.internal.shapes3.TransformMatrix source) {

        // Values are copied, so the source and the new transform can change independently.
        source.matrix.assign(this.matrix);
        this.incrementVersion();
    }

    /**
     * Copies the matrix of the given transform into this one.
     * @param source The transform to copy from
     */
    public final void copyFrom(com.belvovio.viewer.internal.shapes3.TransformMatrix source) {

        source.matrix.assign(this.matrix);
    }

    /**
     * Replaces the matrix with a copy of the given value.
     * @param value The new matrix values
     */
    public final void setMatrix(com.belvovio.viewer.internal.shapes3.BoundingBox value) {

        value.assign(this.matrix);
        this.incrementVersion();
    }

    /**
     * Retrieve a matrix of the transform
     * @return BoundingBox object containing the transform
     */
    public final com.belvovio.viewer.internal.shapes3.BoundingBox getMatrix() {
        // Returns the stored box itself, not a copy.
        return this.matrix;
    }

    /**
     * Apply the current transform to a RectangleF2
     * @param rect Rectangle to transform
     * @return The transformed rectangle
     */
    public final RectangleF2 transform(RectangleF2 rect) {

        // Offset and scale are both relative to the rectangle size. For example, rect (10, 20,
        // 100, 50) with start (0.1, 0.2) and end (0.5, 0.5) gives (20, 30, 50, 25). IDENTITY
        // returns the rectangle unchanged.
        return new RectangleF2(
        rect.getX() + this.matrix.startPoint.X * rect.getWidth()
        , rect.getY() + this.matrix.startPoint.Y * rect.getHeight()
        , this.matrix.endPoint.X * rect.getWidth()
        , this.matrix.endPoint.Y * rect.getHeight());
    }

    /**
     * Checks the bounding box against the identity values.
     * @return True if the start point is zero or the end point is one
     */
    public static boolean hasIdentityScale(com.belvovio.viewer.internal.shapes3.BoundingBox matrix) {

        // Returns false only when the start differs from zero and the end also differs from one.
        // Start (0.2, 0) with end (1, 1) still counts as identity.
        if (!PointF2.areEqual(matrix.startPoint, PointF2.Zero)
         && !PointF2.areEqual(matrix.endPoint, PointF2.One)) {
            return false;
        }

        return true;
    }

    /**
     * Reset matrix to the IDENTITY matrix
     */
    public final void resetMatrix() {

        // Passes a copy so that the shared IDENTITY box is never handed to setMatrix. The version
        // is bumped as in setMatrix.
        this.setMatrix(com.belvovio.viewer.internal.shapes3.TransformMatrix.IDENTITY.copy());
    }

    /**
     * Determines whether the specified Object is a matrix equal to the current one.
     * @param obj The Matrix to compare with the current Matrix.
     * @return True if the specified instance of Matrix is equal to the current Matrix
     */
    @Override
    public boolean equals(Object obj) {

        // Anything the cast does not turn into a transform compares unequal.
        final com.belvovio.viewer.internal.shapes3.TransformMatrix m = TypeUtil.<com.belvovio.viewer.internal.shapes3.TransformMatrix>cast(obj, com.belvovio.viewer.internal.shapes3.TransformMatrix.class);
        if (m == null)
            return false;

        return this.matrixEquals(m);
    }

    /** Returns true if the specified matrix holds the same values as this one
     * @param m The matrix to compare to
     * @return True if both matrices have equal values
     */
    public final boolean matrixEquals(com.belvovio.viewer.internal.shapes3.TransformMatrix m) {

        if (m == null)
            return false;

        return BoundingBox.areEqual(this.matrix, m.matrix);
    }

    /**
     * Returns the hash code for the current Matrix, which is suitable for use in
     * hashing algorithms and data structures such as a hash table.
     * @return The hash code for the current instance
     */
    @Override
    public int hashCode() {
        // The value is fixed, so equal transforms hash alike even after their matrices change.
        // Every instance lands in the same bucket.
        return 23454;
    }

    private void incrementVersion() {
        // Bumped by the constructors, setMatrix and resetMatrix. copyFrom leaves it unchanged.
        this.version++;
    }

    /**
     * Instance version - increases after any changes (from matrix property)
     * @return Instance version
     */
    public final long getVersion() {
        return this.version;
    }
    private long version = 0L;
}
