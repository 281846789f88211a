/*
 * Converts between the Matrix2 types of the brushes2 and drawing2 packages, and renders matrix,
 * point and scalar values as hex strings of their bytes. Both conversions carry six elements in
 * the order M11, M12, M21, M22, M31, M32.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class MatrixConverter {

    public static Matrix2 toInternalMatrix(com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2 matrix) {
        return new Matrix2(
                matrix.getM11(),
                matrix.getM12(),
                matrix.getM21(),
                matrix.getM22(),
                matrix.getM31(),
                matrix.getM32()
        );
    }

    public static com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2 toDrawingMatrix(Matrix2 matrix) {
        // getElements is read by position, so indices 0 to 5 must follow the same order that
        // toInternalMatrix passes to the constructor.
        float[] elements = matrix.getElements();
        return new com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2(
                elements[0],
                elements[1],
                elements[2],
                elements[3],
                elements[4],
                elements[5]
        );
    }

    public static String formatMatrix(com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2 value) {
        // Each element is written as the hex of its bytes from BitConverter2.getBytes rather than
        // as a decimal, so the text reflects the exact stored value; the six parts are joined with
        // ", ".
        return StringHelper.format(
                "{0}, {1}, {2}, {3}, {4}, {5}",
                new Object[]{
                        Utils.toHexStringRange(BitConverter2.getBytes(value.getM11()), 0, 4, true),
                        Utils.toHexStringRange(BitConverter2.getBytes(value.getM12()), 0, 4, true),
                        Utils.toHexStringRange(BitConverter2.getBytes(value.getM21()), 0, 4, true),
                        Utils.toHexStringRange(BitConverter2.getBytes(value.getM22()), 0, 4, true),
                        Utils.toHexStringRange(BitConverter2.getBytes(value.getM31()), 0, 4, true),
                        Utils.toHexStringRange(BitConverter2.getBytes(value.getM32()), 0, 4, true)
                }
        );
    }

    public static String formatPoint(PointF2 value) {
        return StringHelper.format(
                "{0}, {1}",
                new Object[]{
                        Utils.toHexStringRange(BitConverter2.getBytes(value.getX()), 0, 4, true),
                        Utils.toHexStringRange(BitConverter2.getBytes(value.getY()), 0, 4, true)
                }
        );
    }

    public static String formatSingle(float value) {
        // A float spans four bytes, so the range covers the whole value; formatDoubleValue below
        // uses eight for a double.
        return Utils.toHexStringRange(BitConverter2.getBytes(value), 0, 4, true);
    }

    public static String formatDoubleValue(double value) {
        return Utils.toHexStringRange(BitConverter2.getBytes(value), 0, 8, true);
    }
}
