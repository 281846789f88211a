/*
 * Adjusts a six-entry affine matrix for rotate, flip, resize and crop requests without touching
 * any pixels. setSourceMatrix must be called first, because resultMatrix stays null until then; it
 * stores one array as both source and result, so every later step edits that array in place.
 * rotateFlip picks a helper that rewrites entries 0 to 3, then a RotateFlipMapper built from the
 * width and height moves the translation held in entries 4 and 5.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageOperation;
import com.belvovio.viewer.internal.c.a.ps.system.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.system.exceptions.ArgumentException;

/**
 * This class DOES NOT IMPLEMENT rotation function. This class ONLY adjust matrix values making flip and rotate actions.
 */
public class RotateFlipTransform implements ImageOperation {
    /**
     * Object size, passed to the mapper for the translation and used by resize as the base of the
     * scale factors.
     */
    private int width;
    private int height;

    private RotateFlipMapper transformer;

    /**
     * The source matrix.
     */
    private double[] sourceMatrix = new double[6];

    public final double[] getSourceMatrix() {
        return sourceMatrix;
    }

    /**
     * Sets the source matrix.
     */
    public final void setSourceMatrix(final double[] value) {
        // Rejects null and any other length, since the helpers index entries 0 to 5.
        if (value == null || value.length != 6) {
            throw new ArgumentException("Length of Transform Matrix must be 6 and it can not be null");
        }
        this.sourceMatrix = value;
        // Source and result become the same array, not a copy, so every adjustment overwrites the
        // caller's array and later reads of the source see already adjusted values.
        this.resultMatrix = value;
    }

    private double[] resultMatrix;

    /**
     * Gets the result matrix after adjusting
     */
    public final double[] getResultMatrix() {
        return resultMatrix;
    }

    /**
     * Initializes a new instance of the RotateFlipTransform class.
     *
     * @param width  Width of the object on which this flip and rotate actions will occur.
     * @param height Height of the object on which this flip and rotate actions will occur.
     */
    public RotateFlipTransform(final int width, final int height) {
        this.width = width;
        this.height = height;
        transformer = new RotateFlipMapper(width, height);
    }

    /**
     * This class DOES NOT IMPLEMENT rotation function. This function ONLY adjust matrix values making flip and rotate actions.
     */
    @Override
    public final void rotateFlip(int flipAction) {
        // Each operation accepts two codes, for example 1 and 0xF both select rotate90; any other
        // code throws NotSupportedException before the translation is changed.
        switch (flipAction) {
            case 1:
            case 0xF:
                rotate90(getSourceMatrix());
                break;
            case 2:
            case 0xC:
                rotate180(getSourceMatrix());
                break;
            case 3:
            case 0xD:
                rotate270(getSourceMatrix());
                break;
            case 4:
            case 0xA:
                flipHorizontal(getSourceMatrix());
                break;
            case 5:
            case 0xB:
                rotate270FlipX(getSourceMatrix());
                break;
            case 6:
            case 8:
                flipVertical(getSourceMatrix());
                break;
            case 7:
            case 9:
                rotate90FlipY(getSourceMatrix());
                break;
            default:
                throw new NotSupportedException("Unsupported rotate flip operation.");
        }

        // correct the translation after rotate-flip action
        applyRotateFlipOffset(flipAction);
    }

    /**
     * Scales the result matrix by x and y relative to twice the object size.
     */
    @Override
    public final void resize(int x, int y, final int useSmoothing) {
        // Example: with width 100 and x 50, xScale is 50 / 200 = 0.25, so resizeScaled divides the
        // first three entries by 0.25, multiplying them by 4.
        resizeScaled(x / (double) (2 * width), y / (double) (2 * height), useSmoothing);
    }

    @Override
    public final void resizeScaled(double xScale, double yScale, final int useSmoothing) {
        // Entries 0 to 2 are divided by xScale and entries 3 to 5 by yScale. Because source and
        // result share one array, repeated calls compound, and a zero scale yields infinities or
        // NaN.
        for (int i = 0; i < 3; i++) {
            getResultMatrix()[i] = sourceMatrix[i] / xScale;
            getResultMatrix()[i + 3] = sourceMatrix[i + 3] / yScale;
        }
    }

    /**
     * UNSUPPORTED OPERATION
     */
    @Override
    public final void setBackground(float alpha, boolean needPreserveAlpha, Color2 backgroundColor) {
        // do nothing
    }

    @Override
    public final void cropTo(Rectangle2 bounds) {
        // Moves the translation by the crop origin: an offset of (30, 40) cropped at left 10 and
        // top 5 becomes (20, 35).
        resultMatrix[4] -= bounds.getLeft();
        resultMatrix[5] -= bounds.getTop();
    }

    // apply the rotate-flip to the translation of the matrix
    private void applyRotateFlipOffset(final int flipAction) {

        // The rotation helpers only write entries 0 to 3, so entries 4 and 5 still hold the
        // translation from before the rotation.
        transformer.setInputPoint(
                new PointF2((float) getSourceMatrix()[4], (float) getSourceMatrix()[5])
        );
        transformer.applyRotateFlip(flipAction);

        // This is the only place where rotateFlip updates the translation entries.
        resultMatrix[4] = transformer.getOutputPoint().getX();
        resultMatrix[5] = transformer.getOutputPoint().getY();

    }

    private void rotate270FlipX(double[] matrix) {
        // m00 and m10 are saved first because matrix and resultMatrix are the same array. With
        // entries [a, b, c, d], the rotate90 step gives [-b, a, -d, c], and negating entries 0 and
        // 2 then gives [b, a, d, c].
        double m00 = matrix[0];
        // The zero test keeps 0.0 rather than writing -0.0, which negating 0.0 would produce.
        resultMatrix[0] = matrix[1] == 0 ? 0 : -matrix[1];
        resultMatrix[1] = m00;
        double m10 = matrix[2];
        resultMatrix[2] = matrix[3] == 0 ? 0 : -matrix[3];
        resultMatrix[3] = m10;

        resultMatrix[0] = resultMatrix[0] == 0 ? resultMatrix[0] : -resultMatrix[0];
        resultMatrix[2] = resultMatrix[2] == 0 ? resultMatrix[2] : -resultMatrix[2];
    }

    private void rotate90(double[] matrix) {
        // Entries 0 and 2 are overwritten before entries 1 and 3 are set, so their old values are
        // kept in locals. [a, b, c, d] becomes [-b, a, -d, c].
        double m00 = matrix[0];
        resultMatrix[0] = matrix[1] == 0 ? 0 : -matrix[1];
        resultMatrix[1] = m00;
        double m10 = matrix[2];
        resultMatrix[2] = matrix[3] == 0 ? 0 : -matrix[3];
        resultMatrix[3] = m10;
    }

    private void rotate90FlipY(double[] matrix) {
        double m00 = matrix[0];
        resultMatrix[0] = matrix[1] == 0 ? 0 : -matrix[1];
        resultMatrix[1] = m00;
        double m10 = matrix[2];
        resultMatrix[2] = matrix[3] == 0 ? 0 : -matrix[3];
        resultMatrix[3] = m10;

        // matrix is the same array as resultMatrix, so entries 1 and 3 already hold a and c here,
        // and [a, b, c, d] ends as [-b, -a, -d, -c].
        resultMatrix[1] = matrix[1] == 0 ? 0 : -matrix[1];
        resultMatrix[3] = matrix[3] == 0 ? 0 : -matrix[3];
    }

    private void rotate270(double[] matrix) {
        double m00 = matrix[0];
        resultMatrix[0] = matrix[1] == 0 ? 0 : -matrix[1];
        resultMatrix[1] = m00;
        double m10 = matrix[2];
        resultMatrix[2] = matrix[3] == 0 ? 0 : -matrix[3];
        resultMatrix[3] = m10;

        // The reads here see the rotate90 values [-b, a, -d, c], so the final result for [a, b, c,
        // d] is [b, -a, d, -c].
        resultMatrix[1] = matrix[1] == 0 ? 0 : -matrix[1];
        resultMatrix[3] = matrix[3] == 0 ? 0 : -matrix[3];
        resultMatrix[0] = matrix[0] == 0 ? 0 : -matrix[0];
        resultMatrix[2] = matrix[2] == 0 ? 0 : -matrix[2];
    }

    private void flipHorizontal(double[] matrix) {
        // [a, b, c, d] becomes [-a, b, -c, d].
        resultMatrix[0] = matrix[0] == 0 ? 0 : -matrix[0];
        resultMatrix[2] = matrix[2] == 0 ? 0 : -matrix[2];
    }

    private void rotate180(double[] matrix) {
        // [a, b, c, d] becomes [-a, -b, -c, -d].
        resultMatrix[0] = matrix[0] == 0 ? 0 : -matrix[0];
        resultMatrix[1] = matrix[1] == 0 ? 0 : -matrix[1];
        resultMatrix[2] = matrix[2] == 0 ? 0 : -matrix[2];
        resultMatrix[3] = matrix[3] == 0 ? 0 : -matrix[3];
    }

    private void flipVertical(double[] matrix) {
        // [a, b, c, d] becomes [a, -b, c, -d].
        resultMatrix[1] = matrix[1] == 0 ? 0 : -matrix[1];
        resultMatrix[3] = matrix[3] == 0 ? 0 : -matrix[3];
    }

}
