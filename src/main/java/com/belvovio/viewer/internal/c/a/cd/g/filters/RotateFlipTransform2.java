/*
 * Applies rotate, flip and scale steps to a six-entry affine matrix. The steps rewrite the linear
 * entries 0–3, and rotate/flip also recomputes the translation entries 4–5 through a
 * PointTransform built with the same width and height. setMatrix must be called before any step,
 * because transformedMatrix stays null until then. setMatrix stores one array as both matrix and
 * transformedMatrix, so every step rewrites the caller's array in place and can read back values
 * it has just written.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.ext.lib.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.drawing.imaging.transforms.PointTransform;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Plotter;
import com.belvovio.viewer.internal.ext.lib.imaging.errors.ImageOperationException;

public class RotateFlipTransform2 implements Plotter {
    private double[] matrix;
    private int width;
    private int height;
    private PointTransform pointTransform;
    private double[] transformedMatrix;

    public RotateFlipTransform2(int width, int height) {
        this.matrix = new double[6];
        this.width = width;
        this.height = height;
        this.pointTransform = new PointTransform(width, height);
    }

    public final double[] getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(double[] value) {
        if (value != null && value.length == 6) {
            this.matrix = value;
            this.transformedMatrix = value;
            return;
        }
        throw new ArgumentException("Length of Transform Matrix must be 6 and it can not be null");
    }

    public final double[] getTransformedMatrix() {
        return this.transformedMatrix;
    }

    @Override
    public final void rotateFlip(int operation) {
        // Each matrix update is shared by two operation codes. Any other code throws before the
        // origin is touched; a matched code updates entries 0–3 first and then the translation.
        switch (operation) {
            case 1:
            case 15:
                rotate90(getMatrix());
                break;
            case 2:
            case 12:
                rotate180(getMatrix());
                break;
            case 3:
            case 13:
                rotate270FlipX(getMatrix());
                break;
            case 4:
            case 10:
                flipHorizontal(getMatrix());
                break;
            case 5:
            case 11:
                rotate90FlipX(getMatrix());
                break;
            case 6:
            case 8:
                flipVertical(getMatrix());
                break;
            case 7:
            case 9:
                rotate270(getMatrix());
                break;
            default:
                throw new ImageOperationException("Unsupported rotate flip operation.");
        }
        rotateOrigin(operation);
    }

    @Override
    public final void resize(int i, int j, int size) {
        // The divisor is i over twice the width. For example, width 100 and i 50 give 0.25, so
        // entries 0–2 end up four times larger. A zero width or height makes the divisor infinite
        // or NaN instead of throwing.
        scale((double) i / (this.width * 2), (double) j / (this.height * 2), size);
    }

    @Override
    public final void scale(double i, double j, int size) {
        for (int index = 0; index < 3; index++) {
            // Entries 0–2 are divided by i and entries 3–5 by j, in place through the shared
            // array.
            getTransformedMatrix()[index] = this.matrix[index] / i;
            getTransformedMatrix()[index + 3] = this.matrix[index + 3] / j;
        }
    }

    private void rotateOrigin(int operation) {
        // The translation is narrowed to float before the PointTransform applies the same
        // operation code to it; the result is written back into entries 4 and 5.
        this.pointTransform.setSource(new PointF2((float) getMatrix()[4], (float) getMatrix()[5]));
        this.pointTransform.rotateFlip(operation);
        this.transformedMatrix[4] = this.pointTransform.getTransformed().getX();
        this.transformedMatrix[5] = this.pointTransform.getTransformed().getY();
    }

    private void rotate90FlipX(double[] source) {
        // m0 and m2 are saved before entries 0 and 2 are overwritten, because source is the same
        // array. With this step, identity [1,0,0,1] becomes [0,1,1,0].
        double m0 = source[0];
        this.transformedMatrix[0] = -source[1];
        this.transformedMatrix[1] = m0;
        double m2 = source[2];
        this.transformedMatrix[2] = -source[3];
        this.transformedMatrix[3] = m2;
        this.transformedMatrix[0] = -this.transformedMatrix[0];
        this.transformedMatrix[2] = -this.transformedMatrix[2];
    }

    /**
     * Identity [1,0,0,1] becomes [0,1,-1,0]. The saved m0 and m2 keep the original values of
     * entries 0 and 2 available after they are overwritten.
     */
    private void rotate90(double[] source) {
        double m0 = source[0];
        this.transformedMatrix[0] = -source[1];
        this.transformedMatrix[1] = m0;
        double m2 = source[2];
        this.transformedMatrix[2] = -source[3];
        this.transformedMatrix[3] = m2;
    }

    /**
     * The last two lines negate entries 1 and 3 as just written, because source and
     * transformedMatrix are the same array, so identity becomes [0,-1,-1,0].
     */
    private void rotate270(double[] source) {
        double m0 = source[0];
        this.transformedMatrix[0] = -source[1];
        this.transformedMatrix[1] = m0;
        double m2 = source[2];
        this.transformedMatrix[2] = -source[3];
        this.transformedMatrix[3] = m2;
        this.transformedMatrix[1] = -source[1];
        this.transformedMatrix[3] = -source[3];
    }

    /**
     * The rotate90 result has all four entries negated in turn, so identity becomes [0,-1,1,0].
     */
    private void rotate270FlipX(double[] source) {
        double m0 = source[0];
        this.transformedMatrix[0] = -source[1];
        this.transformedMatrix[1] = m0;
        double m2 = source[2];
        this.transformedMatrix[2] = -source[3];
        this.transformedMatrix[3] = m2;
        this.transformedMatrix[1] = -source[1];
        this.transformedMatrix[3] = -source[3];
        this.transformedMatrix[0] = -source[0];
        this.transformedMatrix[2] = -source[2];
    }

    /**
     * Negates only entries 0 and 2; flipVertical negates entries 1 and 3, and rotate180 negates
     * all four.
     */
    private void flipHorizontal(double[] source) {
        this.transformedMatrix[0] = -source[0];
        this.transformedMatrix[2] = -source[2];
    }

    private void rotate180(double[] source) {
        this.transformedMatrix[0] = -source[0];
        this.transformedMatrix[1] = -source[1];
        this.transformedMatrix[2] = -source[2];
        this.transformedMatrix[3] = -source[3];
    }

    private void flipVertical(double[] source) {
        this.transformedMatrix[1] = -source[1];
        this.transformedMatrix[3] = -source[3];
    }
}
