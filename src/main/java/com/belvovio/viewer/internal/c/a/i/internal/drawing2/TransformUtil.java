/*
 * Builds and applies 2D affine Matrix2 transforms with coefficients M11, M12, M21, M22 and offsets
 * X and Y. Points act as row vectors, so the offsets form the bottom row.
 * createMatrix(FontContext) composes a margin translation, a scale-to-fit and an optional vertical
 * flip through the private helpers. toArray, createMatrix(ArrayOperand) and copyToArray move the
 * six coefficients in one fixed order, so they round-trip.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing2;

import com.belvovio.viewer.internal.common.bundled.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.c.a.i.internal.fontcontext.FontContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;

/**
 * Matrix2 transformation helpers.
 */
public final class TransformUtil {
    private static final String matrixName = "matrix";

    private TransformUtil() {
        // Intentionally blank.
    }

    /**
     * The horizontal and vertical scales act as margins: the origin moves by them, and the source
     * size shrinks by twice each. The char set rectangle is then scaled onto the remaining area.
     * Example: a 200 x 100 source with margins 10 and 5 leaves 180 x 90, and a 360 x 45 rectangle
     * then gives scales 0.5 and 2.
     */
    public static Matrix2 createMatrix(FontContext settings) {
        if (settings == null) {
            throw new ArgumentNullException("settings");
        }

        Matrix2 result = new Matrix2();
        RenderState contentSize = settings.getSource();
        contentSize = new RenderState(
                contentSize.getWidth() - settings.getHorizontalScale() * 2,
                contentSize.getHeight() - settings.getVerticalScale() * 2);

        result.translate(settings.getHorizontalScale(), settings.getVerticalScale());
        scaleToFit(result, contentSize, settings.getCharSet());

        if (settings.isEmbedded()) {
            flipVertically(result, settings.getCharSet());
        }

        return result;
    }

    public static void transformPoint(Matrix2 matrix, float[] x, float[] y) {
        if (matrix == null) {
            throw new ArgumentNullException(matrixName);
        }

        float originalX = x[0];
        // x is saved first because x[0] is overwritten before y[0] is computed from the original
        // x.
        x[0] = matrix.getM11() * originalX + matrix.getM21() * y[0] + matrix.getOffsetX();
        y[0] = matrix.getM12() * originalX + matrix.getM22() * y[0] + matrix.getOffsetY();
    }

    /**
     * Works like transformPoint but without the offsets, so only rotation, scale and shear affect
     * directions or distances.
     */
    public static void transformVector(Matrix2 matrix, float[] x, float[] y) {
        if (matrix == null) {
            throw new ArgumentNullException(matrixName);
        }

        float originalX = x[0];
        x[0] = matrix.getM11() * originalX + matrix.getM21() * y[0];
        y[0] = matrix.getM12() * originalX + matrix.getM22() * y[0];
    }

    public static ArrayOperand toArray(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException(matrixName);
        }

        return new ArrayOperand(
                matrix.getM11(), matrix.getM12(), matrix.getM21(),
                matrix.getM22(), matrix.getOffsetX(), matrix.getOffsetY());
    }

    /**
     * Reads items 0 to 5 in toArray's order and converts each to float.
     */
    public static Matrix2 createMatrix(ArrayOperand array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return new Matrix2(
                Convert2.toSingle(array.getItem(0)), Convert2.toSingle(array.getItem(1)), Convert2.toSingle(array.getItem(2)),
                Convert2.toSingle(array.getItem(3)), Convert2.toSingle(array.getItem(4)), Convert2.toSingle(array.getItem(5)));
    }

    /**
     * Overwrites items 0 to 5 of an existing array in place instead of allocating a new one.
     */
    public static void copyToArray(ArrayOperand array, Matrix2 matrix) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (matrix == null) {
            throw new ArgumentNullException(matrixName);
        }

        array.setItem(0, matrix.getM11());
        array.setItem(1, matrix.getM12());
        array.setItem(2, matrix.getM21());
        array.setItem(3, matrix.getM22());
        array.setItem(4, matrix.getOffsetX());
        array.setItem(5, matrix.getOffsetY());
    }

    /**
     * Creates a translation matrix.
     */
    public static Matrix2 translation(float x, float y) {
        /*
        1 0 0
        0 1 0
        x y 1
        */

        return new Matrix2(1, 0, 0, 1, x, y);
    }

    /**
     * Creates a scaling matrix.
     */
    public static Matrix2 scaling(float sx, float sy) {
        /*
        sx 0  0
        0  sy 0
        0  0  1
        */

        return new Matrix2(sx, 0, 0, sy, 0, 0);
    }

    /**
     * Creates a rotation matrix.
     */
    public static Matrix2 rotation(float angle) {
        /*
        cos sin 0
        -sin cos 0
        0   0   1
        */

        return new Matrix2((float) MathHelper.cos(angle), (float) MathHelper.sin(angle),
                -(float) MathHelper.sin(angle), (float) MathHelper.cos(angle), 0, 0);
    }

    /**
     * Extracts scaling factor from the transformation matrix.
     *
     * @param matrix Transformation matrix.
     * @return Scaling factor from the matrix.
     */
    public static float getScale(Matrix2 matrix) {
        // Returns the magnitude of the first of M11, M22, M21 and M12 that is above 1e-6, or 1 if
        // all are negligible. A quarter-turn rotation has near-zero M11 and M22, so its scale
        // comes from M21. Only one coefficient is read, so non-uniform scaling reports the x
        // factor.
        float s = Math.abs(matrix.getM11());
        if (s <= 1e-06F) {
            s = Math.abs(matrix.getM22());
            if (s <= 1e-06F) {
                s = MathHelper.abs(matrix.getM21());
                if (s <= 1e-06F) {
                    s = MathHelper.abs(matrix.getM12());
                    if (s <= 1e-06F) {
                        s = 1.0f;
                    }
                }
            }
        }

        return s;
    }

    /**
     * Scale the specified Matrix2 according to the specified scaling from and to a rectangles.
     *
     * @param matrix Matrix2 to scale.
     * @param from   Scaling from rectangle.
     * @param to     Scaling to rectangle.
     */
    private static void scaleToFit(Matrix2 matrix, RenderState from, RectF to) {
        // Each axis factor is the from size divided by the to size, so differing aspect ratios
        // stretch instead of keeping proportions.
        matrix.scale(from.getWidth() / to.getWidth(), from.getHeight() / to.getHeight());
    }

    /**
     * Multiplies the specified Matrix2 by another Matrix2 that flips it vertically.
     *
     * @param matrix Matrix2 to flip.
     * @param size   Size of the coordinate system.
     */
    private static void flipVertically(Matrix2 matrix, RectF size) {
        // The translation by -left and by top plus height is issued before the y negation. These
        // calls do not commute, so swapping them gives a different matrix.
        matrix.translate(-size.getLeft(), size.getTop() + size.getHeight());
        matrix.scale(1, -1);
    }
}
