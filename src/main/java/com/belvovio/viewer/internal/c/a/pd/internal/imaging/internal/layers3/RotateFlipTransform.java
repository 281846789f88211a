/*
 * Keeps a six-element affine matrix for a layer and edits it in place for rotate-flip, scale and
 * offset operations. setTransformMatrix must be called first: resultMatrix is null until then, and
 * afterwards both fields refer to the same array. A rotate-flip first rewrites elements 0–3
 * through one of seven private helpers. Then updatePoint moves the translation in elements 4 and 5
 * through a PointRotateFlipTransform sized to the constructor's width and height.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transform.PointRotateFlipTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.faults.ArgumentException;

/**
 * Represents elegant Rotate, Scale and Fill with Matrix.
 */
public class RotateFlipTransform implements ImageTransform {
    /**
     * Starts as a zero array and is replaced by setTransformMatrix; elements 4 and 5 hold the
     * translation that updatePoint and offsetBy change.
     */
    private double[] transformMatrix = new double[6];
    private double[] resultMatrix;
    private final PointRotateFlipTransform pointRotator;
    private final int width;
    private final int height;

    /**
     * Ctor.
     *
     * @param width  Width.
     * @param height Height.
     */
    public RotateFlipTransform(int width, int height) {
        this.width = width;
        this.height = height;
        this.pointRotator = new PointRotateFlipTransform(width, height);
    }

    /**
     * Returns the live array, so callers see later edits and can change it.
     */
    public final double[] getTransformMatrix() {
        return transformMatrix;
    }

    public final void setTransformMatrix(double[] value) {
        if (value == null || value.length != 6) {
            throw new ArgumentException("Length of Transform Matrix must be 6 and it can not be null");
        }

        // The caller's array is kept, not copied, and both fields point to it.
        transformMatrix = value;
        resultMatrix = value;
    }

    public final double[] getResultMatrix() {
        return resultMatrix;
    }

    /**
     * Applies rotation and flipping to transform matrix of layer.
     *
     * @param rotateFlipType Rotation and flip value.
     */
    @Override
    public final void applyRotateFlip(int rotateFlipType) {
        // Each operation is shared by two codes; 0, 14 and any value outside 1–15 throw
        // DecompressionException before the matrix changes.
        switch (rotateFlipType) {
            case 1:
            case 15:
                rotate90(getTransformMatrix());
                break;
            case 2:
            case 12:
                rotate180(getTransformMatrix());
                break;
            case 3:
            case 13:
                rotate270Flip(getTransformMatrix());
                break;
            case 4:
            case 10:
                flipVertical(getTransformMatrix());
                break;
            case 5:
            case 11:
                rotate270(getTransformMatrix());
                break;
            case 6:
            case 8:
                flipBoth(getTransformMatrix());
                break;
            case 7:
            case 9:
                flipHorizontal(getTransformMatrix());
                break;
            default:
                throw new DecompressionException("Unsupported rotate flip operation.");
        }

        updatePoint(rotateFlipType);
    }

    /**
     * Applies scaled rotation and flipping to transform matrix of layer.
     *
     * @param sx             Scale value by x.
     * @param sy             Scale value by y.
     * @param rotateFlipType Rotation and flip value.
     */
    @Override
    public final void applyScaledRotateFlip(int sx, int sy, int rotateFlipType) {
        // Turns integer sizes into factors relative to twice the stored size; e.g. sx 400 with
        // width 100 gives 400 / 200 = 2.0, which halves elements 0–2.
        applyScale((double) sx / (this.width * 2), (double) sy / (this.height * 2), rotateFlipType);
    }

    /**
     * Scales transform matrix of layer.
     *
     * @param sx             Scale value by x.
     * @param sy             Scale value by y.
     * @param rotateFlipType Rotation and flip value.
     */
    @Override
    public final void applyScale(double sx, double sy, int rotateFlipType) {
        // Divides elements 0–2 by sx and 3–5 by sy in place, translation included; rotateFlipType
        // is not used.
        double[] matrix = getResultMatrix();
        for (int i = 0; i < 3; i++) {
            matrix[i] = transformMatrix[i] / sx;
            matrix[i + 3] = transformMatrix[i + 3] / sy;
        }
    }

    /**
     * Fill has no effect on the transform matrix of layer.
     *
     * @param alpha     Rectangle alpha.
     * @param inverted  Whether the rectangle is inverted.
     * @param fillColor Fill color of rectangle.
     */
    @Override
    public final void applyFill(float alpha, boolean inverted, Color fillColor) {
    }

    /**
     * Offsets rectangle of layer.
     *
     * @param rectangle The rectangle for offsetting.
     */
    @Override
    public final void offsetBy(Rectangle rectangle) {
        // Moves the translation by the rectangle's origin; e.g. translation (50, 30) with left 10
        // and top 5 becomes (40, 25).
        resultMatrix[4] -= rectangle.getLeft();
        resultMatrix[5] -= rectangle.getTop();
    }

    private void updatePoint(int rotateFlipType) {
        // The translation passes through float here, so values beyond float precision are rounded
        // before the rotation.
        this.pointRotator.setSourcePoint(
                new PointF((float) getTransformMatrix()[4], (float) getTransformMatrix()[5]));
        this.pointRotator.rotateFlip(rotateFlipType);
        resultMatrix[4] = this.pointRotator.getResultPoint().getX();
        resultMatrix[5] = this.pointRotator.getResultPoint().getY();
    }

    /**
     * Source and result are one array, so [1, 2, 3, 4] first becomes [-2, 1, -4, 3], and the final
     * negation gives [2, 1, 4, 3].
     */
    private void rotate270(double[] sourceMatrix) {
        double tmp = sourceMatrix[0];
        resultMatrix[0] = -sourceMatrix[1];
        resultMatrix[1] = tmp;

        tmp = sourceMatrix[2];
        resultMatrix[2] = -sourceMatrix[3];
        resultMatrix[3] = tmp;

        resultMatrix[0] = -resultMatrix[0];
        resultMatrix[2] = -resultMatrix[2];
    }

    /**
     * Turns [a, b, c, d] into [-b, a, -d, c]; tmp keeps a and c because the same array is being
     * overwritten.
     */
    private void rotate90(double[] sourceMatrix) {
        double tmp = sourceMatrix[0];
        resultMatrix[0] = -sourceMatrix[1];
        resultMatrix[1] = tmp;

        tmp = sourceMatrix[2];
        resultMatrix[2] = -sourceMatrix[3];
        resultMatrix[3] = tmp;
    }

    /**
     * After the swap step sourceMatrix[1] already holds the old element 0, so [1, 2, 3, 4] becomes
     * [-2, 1, -4, 3] and then [-2, -1, -4, -3].
     */
    private void flipHorizontal(double[] sourceMatrix) {
        double tmp = sourceMatrix[0];
        resultMatrix[0] = -sourceMatrix[1];
        resultMatrix[1] = tmp;

        tmp = sourceMatrix[2];
        resultMatrix[2] = -sourceMatrix[3];
        resultMatrix[3] = tmp;

        resultMatrix[1] = -sourceMatrix[1];
        resultMatrix[3] = -sourceMatrix[3];
    }

    /**
     * Runs the flipHorizontal steps, then negates elements 0 and 2 again using the values just
     * written, so [1, 2, 3, 4] ends as [2, -1, 4, -3].
     */
    private void rotate270Flip(double[] sourceMatrix) {
        double tmp = sourceMatrix[0];
        resultMatrix[0] = -sourceMatrix[1];
        resultMatrix[1] = tmp;

        tmp = sourceMatrix[2];
        resultMatrix[2] = -sourceMatrix[3];
        resultMatrix[3] = tmp;

        resultMatrix[1] = -sourceMatrix[1];
        resultMatrix[3] = -sourceMatrix[3];

        resultMatrix[0] = -sourceMatrix[0];
        resultMatrix[2] = -sourceMatrix[2];
    }

    /**
     * Negates elements 0 and 2 only: [1, 2, 3, 4] becomes [-1, 2, -3, 4].
     */
    private void flipVertical(double[] sourceMatrix) {
        resultMatrix[0] = -sourceMatrix[0];
        resultMatrix[2] = -sourceMatrix[2];
    }

    private void rotate180(double[] sourceMatrix) {
        resultMatrix[0] = -sourceMatrix[0];
        resultMatrix[1] = -sourceMatrix[1];

        resultMatrix[2] = -sourceMatrix[2];
        resultMatrix[3] = -sourceMatrix[3];
    }

    /**
     * Negates elements 1 and 3 only: [1, 2, 3, 4] becomes [1, -2, 3, -4].
     */
    private void flipBoth(double[] sourceMatrix) {
        resultMatrix[1] = -sourceMatrix[1];
        resultMatrix[3] = -sourceMatrix[3];
    }
}
