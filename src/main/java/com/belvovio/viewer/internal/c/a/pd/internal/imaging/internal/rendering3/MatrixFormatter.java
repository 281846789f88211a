package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;

/**
 * Provides methods for formatting transform.
 *
 */
public final class MatrixFormatter {

    /**
     * Converts a matrix into the other matrix representation.
     *
     * @param matrix Initial data.
     * @return Converted matrix.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2 toMatrix(Matrix2 matrix) {
        // Components are passed in the order scale X, shear Y, shear X, scale Y, translate X,
        // translate Y. toAffineMatrix reads toArray indices 0 to 5 back in this same order, so the
        // two methods stay inverse only while both orders match.
        return new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2(matrix.getScaleX(),
                matrix.getShearY(), matrix.getShearX(), matrix.getScaleY(), matrix.getTranslateX(),
                matrix.getTranslateY());
    }

    /**
     * Converts a matrix back from its element array.
     *
     * @param matrix Initial data.
     * @return Converted matrix.
     */
    public static Matrix2 toAffineMatrix(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2 matrix) {
        // The array must hold at least six elements, or the indexing below throws
        // ArrayIndexOutOfBoundsException.
        float[] elements = matrix.toArray();
        return new Matrix2(elements[0], elements[1], elements[2], elements[3], elements[4],
                elements[5]);
    }

    /**
     * Formats a matrix for output.
     *
     * @param matrix Input data.
     * @return String representation of the matrix.
     */
    public static String formatMatrix(Matrix2 matrix) {
        // Each component is printed as the hex of its 4 bytes instead of decimal text, so no
        // rounding occurs. Two matrices format alike only when every component is bit-identical.
        // Fields follow the same order as toMatrix.
        return StringUtils.format("{0}, {1}, {2}, {3}, {4}, {5}",
                new Object[]{ByteConverter2.toHexString(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2.toBytes(matrix.getScaleX()), 0, 4, true),
                ByteConverter2.toHexString(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2.toBytes(matrix.getShearY()), 0, 4, true),
                ByteConverter2.toHexString(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2.toBytes(matrix.getShearX()), 0, 4, true),
                ByteConverter2.toHexString(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2.toBytes(matrix.getScaleY()), 0, 4, true),
                ByteConverter2.toHexString(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2.toBytes(matrix.getTranslateX()), 0, 4, true),
                ByteConverter2.toHexString(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2.toBytes(matrix.getTranslateY()), 0, 4, true)});
    }

    /**
     * Formats a point for output.
     *
     * @param point Input data.
     * @return String representation of the point.
     */
    public static String formatPoint(FloatPoint point) {
        return StringUtils.format("{0}, {1}",
                new Object[]{ByteConverter2.toHexString(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2.toBytes(point.getX()), 0, 4, true),
                ByteConverter2.toHexString(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2.toBytes(point.getY()), 0, 4, true)});
    }

    /**
     * Formats a float for output.
     *
     * @param value Input data.
     * @return String representation of the float.
     */
    public static String formatFloat(float value) {
        // The length 4 matches the size of a float. A smaller length would drop bytes from the
        // text.
        return ByteConverter2.toHexString(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2.toBytes(value), 0, 4, true);
    }

    /**
     * Formats a double for output.
     *
     * @param value Input data.
     * @return String representation of the double.
     */
    public static String formatDouble(double value) {
        // The length 8 matches the size of a double. Reusing 4 here would print only half of the
        // value.
        return ByteConverter2.toHexString(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2.toBytes(value), 0, 8, true);
    }

    /**
     * Static helpers only; never instantiated.
     */
    private MatrixFormatter() {
    }
}
