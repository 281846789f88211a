/*
 * Converts between Matrix2 and the pattern Matrix by passing the six elements in a, b, c, d, e, f
 * order. It also formats matrices, points, floats and doubles as text built from their raw bytes
 * through ByteArrayUtil.formatBytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class MatrixUtils {
    public static Matrix toPatternMatrix(Matrix2 matrix) {
        return new Matrix(matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF());
    }

    /**
     * Relies on getElements returning the elements in the same order the Matrix constructor takes
     * them.
     */
    public static Matrix2 toDrawingMatrix(Matrix matrix) {
        float[] t = matrix.getElements();
        return new Matrix2(t[0], t[1], t[2], t[3], t[4], t[5]);
    }

    /**
     * Each of the six elements becomes its 4-byte single-precision form, formatted and joined with
     * ", ".
     */
    public static String formatMatrix(Matrix2 matrix) {
        return StringHelper.format("{0}, {1}, {2}, {3}, {4}, {5}",
                new Object[]{ByteArrayUtil.formatBytes(ByteConverter2.getBytesSingle(matrix.getA()), 0, 4, true),
                ByteArrayUtil.formatBytes(ByteConverter2.getBytesSingle(matrix.getB()), 0, 4, true),
                ByteArrayUtil.formatBytes(ByteConverter2.getBytesSingle(matrix.getC()), 0, 4, true),
                ByteArrayUtil.formatBytes(ByteConverter2.getBytesSingle(matrix.getD()), 0, 4, true),
                ByteArrayUtil.formatBytes(ByteConverter2.getBytesSingle(matrix.getE()), 0, 4, true),
                ByteArrayUtil.formatBytes(ByteConverter2.getBytesSingle(matrix.getF()), 0, 4, true)});
    }

    public static String formatPoint(FloatPoint point) {
        return StringHelper.format("{0}, {1}", new Object[]{ByteArrayUtil.formatBytes(ByteConverter2.getBytesSingle(point.getX()), 0, 4, true),
                ByteArrayUtil.formatBytes(ByteConverter2.getBytesSingle(point.getY()), 0, 4, true)});
    }

    public static String formatFloat(float value) {
        return ByteArrayUtil.formatBytes(ByteConverter2.getBytesSingle(value), 0, 4, true);
    }

    /**
     * A double uses all 8 bytes of its encoding, while a float uses 4.
     */
    public static String formatDouble(double value) {
        return ByteArrayUtil.formatBytes(ByteConverter2.getBytesDouble(value), 0, 8, true);
    }

    private MatrixUtils() {
    }
}
