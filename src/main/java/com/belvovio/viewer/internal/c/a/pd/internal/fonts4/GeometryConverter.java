/*
 * Converts six-element affine matrices between the drawing matrix type, the internal Matrix2 and
 * AWT's AffineTransform, always passing elements in a, b, c, d, e, f order. It also renders
 * matrices, points and single numbers as hexadecimal text of their raw bytes through BitConverter2
 * and TextUtils, so the output shows exact bit patterns instead of rounded decimals. All members
 * are static and keep no state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

import java.awt.geom.Point2D;

/**
 * Utilities for bridging geometry representations used by different components.
 */
public class GeometryConverter {

    /**
     * Private so the class is never instantiated.
     */
    private GeometryConverter() {
    }

    /**
     * Copies values from the drawing matrix into the internal matrix.
     */
    public static Matrix2 toInternalMatrix(com.belvovio.viewer.internal.foundation.drawing.DrawingMatrix source) {
        // A null source throws NullPointerException at the first getter, before any matrix is
        // built.
        return new Matrix2(
                source.getA(), source.getB(),
                source.getC(), source.getD(),
                source.getE(), source.getF());
    }

    public static java.awt.geom.AffineTransform toAffineTransform(com.belvovio.viewer.internal.foundation.drawing.DrawingMatrix source) {
        // AWT's constructor takes m00, m10, m01, m11, m02, m12, so a and b form the first column,
        // c and d the second, and e and f the translation.
        return new java.awt.geom.AffineTransform(
                source.getA(), source.getB(),
                source.getC(), source.getD(),
                source.getE(), source.getF());
    }

    /**
     * Copies elements from the internal matrix into the drawing matrix.
     */
    public static com.belvovio.viewer.internal.foundation.drawing.DrawingMatrix toDrawingMatrix(com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2 source) {
        float[] elements = source.getElements();
        // Indexes 0 to 5 of getElements are read as a to f, the same order the other converters
        // use.
        return new com.belvovio.viewer.internal.foundation.drawing.DrawingMatrix(
                elements[0], elements[1], elements[2],
                elements[3], elements[4], elements[5]);
    }

    public static String formatMatrix(com.belvovio.viewer.internal.foundation.drawing.DrawingMatrix matrix) {
        // Each element's bytes from BitConverter2.getBytes are hex-encoded from offset 0 over 4
        // bytes and placed into {0} to {5} in order, separated by commas.
        return StringHelper.format(
                "{0}, {1}, {2}, {3}, {4}, {5}",
                new Object[]{
                        TextUtils.toHexString(BitConverter2.getBytes(matrix.getA()), 0, 4, true),
                        TextUtils.toHexString(BitConverter2.getBytes(matrix.getB()), 0, 4, true),
                        TextUtils.toHexString(BitConverter2.getBytes(matrix.getC()), 0, 4, true),
                        TextUtils.toHexString(BitConverter2.getBytes(matrix.getD()), 0, 4, true),
                        TextUtils.toHexString(BitConverter2.getBytes(matrix.getE()), 0, 4, true),
                        TextUtils.toHexString(BitConverter2.getBytes(matrix.getF()), 0, 4, true)});
    }

    public static String formatPoint(PointF2 point) {
        // X and Y use the same four-byte hex encoding as formatMatrix.
        return StringHelper.format(
                "{0}, {1}",
                new Object[]{
                        TextUtils.toHexString(BitConverter2.getBytes(point.getX()), 0, 4, true),
                        TextUtils.toHexString(BitConverter2.getBytes(point.getY()), 0, 4, true)});
    }

    public static String formatPointF(Point2D.Float point) {
        // Wrapping the AWT point in a PointF2 gives both point types identical text.
        return formatPoint(PointF2.fromPoint(point));
    }

    public static String formatFloatValue(float value) {
        return TextUtils.toHexString(BitConverter2.getBytes(value), 0, 4, true);
    }

    public static String formatDoubleValue(double value) {
        // A double takes 8 bytes, so the hex covers 8 instead of the 4 used for floats.
        return TextUtils.toHexString(BitConverter2.getBytes(value), 0, 8, true);
    }
}
