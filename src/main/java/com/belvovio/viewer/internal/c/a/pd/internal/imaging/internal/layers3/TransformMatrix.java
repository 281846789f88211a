/*
 * Stores a 2D affine transform as six numbers [a, b, c, d, e, f]. Each assignment, through the
 * constructor or setMatrix, decomposes it into rotation, scale, shear and translation, a copy
 * whose linear part is divided by a scale factor, an identity flag and that factor. The getters
 * return the values cached by the most recent decomposition.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;

/**
 * Provides methods and properties for managing coordinate transformations.
 */
public class TransformMatrix {

    /**
     * Tolerance both for snapping normalized entries near 1 to exactly 1 and for deciding whether
     * the normalized linear part is the identity.
     */
    public static final double EPSILON = 0.0001;
    private double[] matrix;
    private boolean nonIdentity;
    private double rotation;
    private PointF2 scale = new PointF2();
    private PointF2 shear = new PointF2();
    private PointF2 translation = new PointF2();
    private double[] normalizedMatrix;
    private double scaleFactor;

    public TransformMatrix() {
        // Starts as [1,0,0,1,0,0], the identity, and decomposes it so every derived value is
        // filled from the start.
        matrix = new double[6];
        matrix[0] = 1;
        matrix[3] = 1;
        decompose();
    }

    public final double[] getMatrix() {
        return matrix;
    }

    public final void setMatrix(double[] value) {
        if (value.length != 6) {
            throw new ArgumentException2("The length of transform matrix must be 6");
        }
        // Keeps the caller's array itself; later writes to it, or to the array getMatrix returns,
        // change matrix without rerunning decompose, so the derived values describe the matrix as
        // it was when assigned.
        matrix = value;
        decompose();
    }

    public final boolean isNonIdentity() {
        return nonIdentity;
    }

    private void setNonIdentity(boolean value) {
        nonIdentity = value;
    }

    /**
     * Gets the accumulative rotation part of {@link TransformMatrix#getMatrix()} property.
     *
     * @return The accumulative roation part of transform matrix.
     */

    public final double getRotation() {
        return rotation;
    }

    private void setRotation(double value) {
        rotation = value;
    }

    /**
     * Gets the scale part of {@link TransformMatrix#getMatrix()} property.
     *
     * @return The scale part of transform matrix.
     */

    public final PointF2 getScale() {
        return scale.Clone();
    }

    private void setScale(PointF2 value) {
        scale = value.Clone();
    }

    /**
     * Gets the shear part of {@link TransformMatrix#getMatrix()} property.
     *
     * @return The shear part of transform matrix.
     */

    public final PointF2 getShear() {
        return shear.Clone();
    }

    private void setShear(PointF2 value) {
        shear = value.Clone();
    }

    /**
     * Gets the translation part of {@link TransformMatrix#getMatrix()} property.
     *
     * @return The translation part of transform matrix.
     */

    public final PointF2 getTranslation() {
        return translation.Clone();
    }

    private void setTranslation(PointF2 value) {
        translation = value.Clone();
    }

    public final double[] getNormalizedMatrix() {
        return normalizedMatrix;
    }

    private void setNormalizedMatrix(double[] value) {
        normalizedMatrix = value;
    }

    public final double getScaleFactor() {
        return scaleFactor;
    }

    private void setScaleFactor(double value) {
        scaleFactor = value;
    }

    /**
     * Decompose transform matrix
     */
    private void decompose() {
        double a, b, c, d, e, f;
        double rotation;
        PointF2 scale, shear;
        PointF2 translation;

        a = matrix[0];
        b = matrix[1];
        c = matrix[2];
        d = matrix[3];
        e = matrix[4];
        f = matrix[5];

        // delta is the determinant ad - bc; dividing it by r gives the second scale, so a negative
        // determinant shows up as a negative scale.
        double delta = a * d - b * c;

        translation = new PointF2((float) e, (float) f);
        scale = new PointF2();
        shear = new PointF2();

        // With a zero first column, r = |(a,b)| would be 0, so rotation and scale are read from
        // the second column instead; an all-zero linear part gets rotation 0 and keeps scale and
        // shear as newly constructed PointF2 values.
        if (a == 0 && b == 0) {
            if (c != 0 || d != 0) {
                double r = MathUtils.sqrt((c * c + d * d));

                rotation = Math.PI / 2 - (d > 0 ? Math.acos(-c / r) : -Math.acos(c / r));
                scale.setX((float) (delta / r));
                scale.setY((float) r);
                shear.setX(0);
                shear.setY((float) MathUtils.atan((a * c + b * d) / (r * r)));
            } else {
                rotation = 0;
            }
        } else {
            // Example: [0, 2, -2, 0, 5, 7] gives r = 2, rotation = acos(0) = π/2 because b > 0,
            // scale (2, 4/2 = 2), shear x = atan(0) = 0 and translation (5, 7).
            double r = MathUtils.sqrt((a * a + b * b));

            // acos returns only 0 to π, so the sign of b picks the direction, giving a result from
            // -π to π.
            rotation = b > 0 ? Math.acos(a / r) : -Math.acos(a / r);
            scale.setX((float) r);
            scale.setY((float) (delta / r));
            shear.setX((float) MathUtils.atan((a * c + b * d) / (r * r)));
            shear.setY(0);
        }

        // The normalized matrix is stored before computeNonIdentity runs, because that method
        // reads it back through getNormalizedMatrix.
        setRotation(rotation);
        setScale(scale.Clone());
        setShear(shear.Clone());
        setTranslation(translation.Clone());
        computeNormalizedMatrix();
        computeNonIdentity();
        computeScaleFactor();
    }

    /**
     * Gets the actual scale factor derived from transform matrix.
     **/
    private void computeScaleFactor() {
        setScaleFactor(ArcSegment2.computeScale(matrix));
    }

    /**
     * Determines whether the transform matrix is non identity.
     **/
    private void computeNonIdentity() {
        double[] normalizedMatrix = getNormalizedMatrix();

        // Only the four linear entries are compared, so matrices that differ only in e and f get
        // the same flag.
        setNonIdentity(!(
                MathUtils.abs(normalizedMatrix[0] - 1) < EPSILON
                        && MathUtils.abs(normalizedMatrix[1] - 0) < EPSILON
                        && MathUtils.abs(normalizedMatrix[2] - 0) < EPSILON
                        && MathUtils.abs(normalizedMatrix[3] - 1) < EPSILON
        ));
    }

    /**
     * Computes the normalized transform matrix.
     **/
    private void computeNormalizedMatrix() {
        double[] normalizedMatrix = new double[6];

        // The scale from ArcSegment2.computeScale is narrowed to float before dividing; a scale of
        // 0 makes the divisions yield infinity or NaN rather than an exception.
        float scale = (float) ArcSegment2.computeScale(matrix);

        for (int i = 0; i < 4; i++) {
            normalizedMatrix[i] = matrix[i] / scale;

            // Entries within EPSILON of 1 are set to exactly 1, so readers of the normalized
            // matrix see a clean 1 instead of rounding noise.
            if (MathUtils.abs(normalizedMatrix[i] - 1) < EPSILON) {
                normalizedMatrix[i] = 1;
            }
        }

        // Translation is copied without dividing by the scale.
        normalizedMatrix[4] = matrix[4];
        normalizedMatrix[5] = matrix[5];
        setNormalizedMatrix(normalizedMatrix);
    }
}
