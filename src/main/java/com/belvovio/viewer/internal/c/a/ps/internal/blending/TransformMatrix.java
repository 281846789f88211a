package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.textlayout.LayoutMetrics;
import com.belvovio.viewer.internal.c.a.ps.system.exceptions.ArgumentException;

/**
 * Represents an affine transform matrix which includes rotation, scaling and translation.
 */
public class TransformMatrix {
    private double scale;
    private PointF2 translation;

    private boolean transformed;

    /**
     * Layout is [m00, m01, m10, m11, offsetX, offsetY]; the first four entries are the linear part
     * and entries 4 and 5 are the translation.
     */
    private double[] matrix = new double[6];
    private double rotation;
    private PointF2 xAxis;
    private PointF2 yAxis;

    private double[] normalizedMatrix;

    private static final double TOLERANCE = 0.0001;

    /**
     * Starts as the identity [1, 0, 0, 1, 0, 0], so every derived property is valid before
     * setMatrix is called.
     */
    public TransformMatrix() {
        this.matrix[0] = 1;
        this.matrix[3] = 1;
        decompose();
    }

    /**
     * Gets the transformation matrix.
     */
    public final double[] getMatrix() {
        // Returns the live array. Writing into it does not re-run decompose, so derived properties
        // go stale until setMatrix is called again.
        return matrix;
    }

    /**
     * Sets the transformation matrix.
     */
    public final void setMatrix(final double[] value) {
        if (value.length != 6)
            throw new ArgumentException("The length of transform matrix must be 6");

        // The caller's array is kept, not copied, so later changes to it also bypass decompose.
        matrix = value;

        //Decompose the transformation matrix and get its properties as a scale, a translation and a skews(angles) in X and Y direction.
        decompose();
    }

    /**
     * Determines if the transform matrix is transformed or not.
     */
    public final boolean isTransformed() {
        return transformed;
    }

    private void setTransformed(final boolean value) {
        transformed = value;
    }

    /**
     * Gets the rotation angle of the affine transformation.
     */
    public final double getRotation() {
        return rotation;
    }

    private void setRotation(final double value) {
        rotation = value;
    }

    /**
     * Gets the scale factors of the decomposed matrix.
     */
    public final PointF2 getXAxis() {
        return xAxis;
    }

    private void setXAxis(final PointF2 value) {
        xAxis = value;
    }

    /**
     * Gets the skew angles of the decomposed matrix.
     */
    public final PointF2 getYAxis() {
        return yAxis;
    }

    private void setYAxis(final PointF2 value) {
        yAxis = value;
    }

    /**
     * Gets the translation of the matrix.
     */
    public final PointF2 getTranslation() {
        return translation;
    }

    private void setTranslation(final PointF2 value) {
        translation = value;
    }

    /**
     * Gets the normalized transformation matrix.
     */
    public final double[] getNormalizedMatrix() {
        return normalizedMatrix;
    }

    private void setNormalizedMatrix(final double[] value) {
        normalizedMatrix = value;
    }

    /**
     * Gets the scale of the affine transformation.
     */
    public final double getScale() {
        return scale;
    }

    private void setScale(final double value) {
        scale = value;
    }

    // Decompose the transformation matrix and get its properties as a scale, a translation and skews(angles) in X and Y direction.
    private void decompose() {
        final double m00 = matrix[0];
        final double m01 = matrix[1];
        final double m10 = matrix[2];
        final double m11 = matrix[3];
        final double offsetX = matrix[4];
        final double offsetY = matrix[5];
        // Determinant of the linear part, e.g. [2, 0, 0, 3] gives 6. It feeds the second axis
        // factor.
        final double det = m00 * m11 - m01 * m10;

        PointF2 translation = new PointF2((float) offsetX, (float) offsetY);
        // If all four linear entries are zero, neither branch runs and rotation and both axes stay
        // zero.
        double rotate = 0;
        PointF2 xAxis = new PointF2();
        PointF2 yAxis = new PointF2();

        //calculate the rotation angle
        if (m00 != 0 | m01 != 0) {
            double r = MathUtils.sqrt(m00 * m00 + m01 * m01);
            rotate = m01 > 0 ? MathUtils.acos(m00 / r) : -MathUtils.acos(m00 / r);
            // With r the length of the first row, xAxis is (r, det / r); e.g. [2, 0, 0, 3] gives r
            // = 2 and xAxis (2, 3).
            xAxis.setX((float) r);
            xAxis.setY((float) (det / r));
            // The atan of the dot product of the two rows over r * r is the skew angle, 0 for
            // perpendicular rows.
            yAxis.setX((float) Math.atan((m00 * m10 + m01 * m11) / (r * r)));
            yAxis.setY(0);
        } else if (m10 != 0 | m11 != 0) {
            // This branch runs only when the first row is zero. The second row then supplies r,
            // and the xAxis and yAxis roles swap.
            double r = MathUtils.sqrt(m10 * m10 + m11 * m11);
            rotate = Math.PI / 2 - (m11 > 0
                    ? MathUtils.asin(-m10 / r)
                    : -MathUtils.asin(m10 / r));
            xAxis.setX((float) (det / r));
            xAxis.setY((float) r);
            yAxis.setX(0);
            yAxis.setY((float) MathUtils.acos((m00 * m10 + m01 * m11) / (r * r)));
        }

        setRotation(rotate);
        setXAxis(xAxis);
        setYAxis(yAxis);
        setTranslation(translation);

        // normalizeMatrix must run before updateTransformed, which reads the normalized matrix it
        // produces.
        normalizeMatrix();
        updateTransformed();
        updateNormalizedMatrix();
    }

    private void updateNormalizedMatrix() {
        // Stores the scale computed from the raw matrix, not the normalized one.
        setScale(LayoutMetrics.computeScale(this.matrix));
    }

    private void updateTransformed() {
        double[] matrix = this.getNormalizedMatrix();
        // Only the linear part is checked, so a pure translation still counts as not transformed.
        // Each entry must lie within TOLERANCE of identity.
        setTransformed(!(MathUtils.abs(matrix[0] - 1F) < TOLERANCE
                && MathUtils.abs(matrix[1] - 0F) < TOLERANCE
                && MathUtils.abs(matrix[2] - 0F) < TOLERANCE
                && MathUtils.abs(matrix[3] - 1F) < TOLERANCE));
    }

    // Normalize transform matrix values. A matrix could be normalized by removing scaling or movement of the given matrix.
    private void normalizeMatrix() {
        double[] normalizedMatrix = new double[6];
        float scale = LayoutMetrics.computeScale(this.matrix);
        for (int i = 0; i < 4; i++) {
            // A zero scale yields infinite or NaN entries rather than an exception.
            normalizedMatrix[i] = this.matrix[i] / scale;
            // Values within TOLERANCE of 1 are snapped to exactly 1, so callers comparing against
            // 1 get an exact match.
            if (MathUtils.abs(normalizedMatrix[i] - 1F) < TOLERANCE)
                normalizedMatrix[i] = 1;
        }
        // The translation is copied unscaled.
        normalizedMatrix[4] = this.matrix[4];
        normalizedMatrix[5] = this.matrix[5];
        setNormalizedMatrix(normalizedMatrix);
    }

}
