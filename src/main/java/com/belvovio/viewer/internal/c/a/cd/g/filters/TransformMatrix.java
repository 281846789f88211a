package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.ext.lib.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.Metrics;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Holds an affine matrix laid out as [a, b, c, d, tX, tY]. Its decomposition, normalized form and
 * scale factor are kept in step with it.
 */
public class TransformMatrix {
    // Instance fields.
    private double scale;
    private double normalizedMatrix[];
    private double rotationAngle;
    private boolean transformed;
    /**
     * Represents skewing transform component
     */
    private PointF2 xAxis;

    /**
     * Represents translation transform component
     */
    private PointF2 yAxis;

    /**
     * Represents scaling transform component
     */
    private PointF2 origin;

    /**
     * Represents transform matrix
     */
    private double matrix[];

    /**
     * Initializes a new instance of TransformMatrix.
     */
    public TransformMatrix() {
        this.xAxis = new PointF2();
        this.yAxis = new PointF2();
        this.origin = new PointF2();
        this.matrix = new double[6];
        // Only a and d start at 1. The remaining entries, including tX and tY, start at 0.
        this.matrix[0] = 1;
        this.matrix[3] = 1;
        decompose();
    }

    /**
     * Gets transform matrix.
     */
    public final double[] getMatrix() {
        // Returns the stored array itself. Editing its entries does not rerun decompose, so the
        // derived values stay stale until setMatrix is called.
        return matrix;
    }

    /**
     * Sets transform matrix.
     */
    public final void setMatrix(double[] value) {
        if (value.length != 6) {
            throw new ArgumentException("The length of transform matrix must be 6");
        }
        // The caller's array is kept rather than copied, so later edits to it also bypass
        // decompose.
        this.matrix = value;
        decompose();
    }

    /**
     * Gets a value that indicates whether the normalized transformation differs from unity.
     */
    public final boolean isTransformed() {
        return transformed;
    }

    /**
     * Gets the scaling component of the transform.
     */
    public final PointF2 getOrigin() {
        return origin.copy();
    }

    /**
     * Sets the scaling component of the transform.
     */
    private void setOrigin(PointF2 value) {
        origin = value.copy();
    }

    /**
     * Sets the skewing component of the transform.
     */
    private void setXAxis(PointF2 value) {
        xAxis = value.copy();
    }

    /**
     * Sets the translation component of the transform.
     */
    private void setYAxis(PointF2 value) {
        yAxis = value.copy();
    }

    /**
     * Gets a normalized version of the current tranform matrix.
     */
    public final double[] getNormalizedMatrix() {
        return normalizedMatrix;
    }

    /**
     * Gets from-original scaling factor calculated on transform matrix.
     */
    public final double getScale() {
        return scale;
    }

    /**
     * Vector decomposition.
     */
    private void decompose() {
        double a = matrix[0];
        double b = matrix[1];
        double c = matrix[2];
        double d = matrix[3];
        double tX = matrix[4];
        double tY = matrix[5];

        // Worked example: [2, 0, 0, 3, 5, 7] gives det 6, ex 2, angle -acos(1) = 0, origin (2, 3),
        // skew (0, 0) and translation (5, 7).
        double det = a * d - b * c;
        PointF2 tzx = new PointF2((float) tX, (float) tY); // translation
        PointF2 rt90 = new PointF2();    // scale
        PointF2 sr = new PointF2();    // skew

        // decompose matrix
        double angle = 0;
        // a <> 0 or b <> 0
        if (a != 0 || b != 0) {
            double ex = MathOps.sqrt(a * a + b * b);
            // The sign of b picks the direction. With b == 0 and a < 0, the angle is -pi.
            angle = b > 0
                    ? MathOps.acos(a / ex)
                    : -MathOps.acos(a / ex);
            rt90.setX((float) ex);
            rt90.setY((float) (det / ex));
            sr.setX((float) MathOps.atan((a * c + b * d) / (ex * ex)));
            sr.setY(0);
        }
        // a=0 and b=0
        else if (c != 0 || d != 0) {
            double ey = MathOps.sqrt(c * c + d * d);
            angle = Math.PI / 2 - (d > 0
                    ? MathOps.acos(-c / ey)
                    : -MathOps.acos(c / ey));
            rt90.setX((float) (det / ey));
            rt90.setY((float) ey);
            sr.setX(0);
            sr.setY((float) MathOps.atan((a * c + b * d) / (ey * ey)));
        }

        this.rotationAngle = angle;
        this.setOrigin(rt90.copy());
        this.setXAxis(sr.copy());
        this.setYAxis(tzx.copy());

        // computeNormalized must run first, because updateTransformedFlag reads the array it
        // builds.
        computeNormalized();
        updateTransformedFlag();
        computeScale();
    }

    private void computeScale() {
        scale = Metrics.getScaleFactor(matrix);
    }

    private void updateTransformedFlag() {
        double[] m = getNormalizedMatrix();
        // Only the four linear entries are compared, each with a 0.0001 tolerance. Translation is
        // never checked.
        transformed = !(MathOps.abs(m[0] - 1) < 0.0001) ||
                      !(MathOps.abs(m[1] - 0) < 0.0001) ||
                      !(MathOps.abs(m[2] - 0) < 0.0001) ||
                      !(MathOps.abs(m[3] - 1) < 0.0001);
    }

    /**
     * Transforms the transform matrix to a normalized matrix.
     */
    private void computeNormalized() {
        double[] normalizedMatrix = new double[6];
        // The scale is narrowed to float, so the divisions below use a single-precision factor.
        float scale = Metrics.getScaleFactor(matrix);
        for (int i = 0; i < 4; i++) {
            normalizedMatrix[i] = matrix[i] / scale;
            // Entries within 0.0001 of 1 snap to exactly 1. Entries near 0 are left as computed.
            if (MathOps.abs(normalizedMatrix[i] - 1) < 0.0001) {
                normalizedMatrix[i] = 1;
            }
        }
        // Translation is copied as is and is not divided by the scale.
        normalizedMatrix[4] = matrix[4];
        normalizedMatrix[5] = matrix[5];
        this.normalizedMatrix = normalizedMatrix;
    }
}
