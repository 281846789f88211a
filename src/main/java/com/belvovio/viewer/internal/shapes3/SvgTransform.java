/*
 * Models one SVG transform as a kind code plus a matrix, with angle and centre kept for rotations.
 * getKey turns it into a cache key and toCssString into a transform attribute value. Instances
 * come from identity(), rotation() or the public constructor. The static keyOf and cssOf helpers
 * accept null and return the same result as for an identity transform.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

final class SvgTransform {
    // 0: none, 1: translate, 2: scale, 3: rotate, 4: general matrix
    private int kind;
    private TransformMatrix matrix;
    private float angle;
    private float centerX;
    private float centerY;

    /**
     * Derives kind from the matrix: null or identity gives 0, anything else gives 4.
     */
    private void setMatrix(TransformMatrix matrixValue) {
        matrix = matrixValue;
        kind = (matrix == null || matrix.isIdentity()) ? 0 : 4;
    }

    /**
     * The explicit kind replaces the one setMatrix derived, so the caller's kind decides the
     * output format; angle and centre stay 0.
     */
    public SvgTransform(TransformMatrix matrix, int kind) {
        setMatrix(matrix);
        this.kind = kind;
    }

    /**
     * A null matrix is allowed here because isIdentity checks kind first and returns before
     * touching the matrix.
     */
    public static SvgTransform identity() {
        return new SvgTransform(0, null, 0, 0, 0);
    }

    public static SvgTransform rotation(float angleValue, float cx, float cy) {
        // Normalizes the angle into the range 0 to 360: -90 becomes 270 and 450 becomes 90, while
        // 720 or -360 reach 0 and yield identity instead of a rotation.
        float normalized = angleValue % 360f;
        if (normalized < 0f) normalized += 360f;
        if (normalized == 0f) return identity();
        TransformMatrix matrixValue = new TransformMatrix();
        matrixValue.rotateAround(normalized, new com.belvovio.viewer.internal.drawing8.FloatPoint(cx, cy));
        // Angle and centre are stored beside the matrix so rotate output can print them directly.
        return new SvgTransform(3, matrixValue, normalized, cx, cy);
    }

    private SvgTransform(int kindValue, TransformMatrix matrixValue, float angleValue, float cx, float cy) {
        kind = kindValue;
        matrix = matrixValue;
        angle = angleValue;
        centerX = cx;
        centerY = cy;
    }

    /**
     * Identity returns DEFAULT_FONT, and each kind has its own prefix (tt, ts, tr, tm), so equal
     * numbers under different kinds give different keys.
     */
    public final String getKey() {
        if (isIdentity()) return StringUtil.DEFAULT_FONT;
        switch (kind) {
            case 1:
                return StringUtil.format("tt{0}_{1}e", new Object[]{
                        ValueConverter.formatFloat(matrix.toFloatArray()[4]), ValueConverter.formatFloat(matrix.toFloatArray()[5])});
            case 2:
                return StringUtil.format("ts{0}_{1}e", new Object[]{
                        ValueConverter.formatFloat(matrix.toFloatArray()[0]), ValueConverter.formatFloat(matrix.toFloatArray()[3])});
            case 3:
                return StringUtil.format("tr{0}_{1}_{2}e", ValueConverter.formatFloat(angle), ValueConverter.formatFloat(centerX), ValueConverter.formatFloat(centerY));
            case 4:
                return StringUtil.format("tm{0}_{1}_{2}_{3}_{4}_{5})",
                        ValueConverter.formatFloat(matrix.toFloatArray()[0]),
                        ValueConverter.formatFloat(matrix.toFloatArray()[1]),
                        ValueConverter.formatFloat(matrix.toFloatArray()[2]),
                        ValueConverter.formatFloat(matrix.toFloatArray()[3]),
                        ValueConverter.formatFloat(matrix.toFloatArray()[4]),
                        ValueConverter.formatFloat(matrix.toFloatArray()[5]));
            default:
                return StringUtil.DEFAULT_FONT;
        }
    }

    public final String toCssString() {
        if (isIdentity()) return null;
        switch (kind) {
            case 1:
                // SVG reads a missing y translation as 0, so a y of 0 uses the one-argument form.
                return (matrix.toFloatArray()[5] != 0)
                        ? StringUtil.format("translate({0}, {1})", new Object[]{
                        ValueConverter.formatFloat(matrix.toFloatArray()[4]), ValueConverter.formatFloat(matrix.toFloatArray()[5])})
                    : StringUtil.format("translate({0})", ValueConverter.formatFloat(matrix.toFloatArray()[4]));
            case 2:
                // A single scale argument applies to both axes in SVG, so that form is used only
                // when elements 0 and 3 are equal.
                return (matrix.toFloatArray()[3] != matrix.toFloatArray()[0])
                        ? StringUtil.format("scale({0}, {1})", new Object[]{
                        ValueConverter.formatFloat(matrix.toFloatArray()[0]), ValueConverter.formatFloat(matrix.toFloatArray()[3])})
                    : StringUtil.format("scale({0})", ValueConverter.formatFloat(matrix.toFloatArray()[0]));
            case 3:
                // Rotation about the origin needs no centre, so a (0, 0) centre uses the
                // one-argument form; rotation(-90, 5, 5) stores angle 270 and centre 5, 5 and
                // takes the three-argument form.
                if (centerY == 0 && centerX == 0) {
                    return StringUtil.format("rotate({0})", ValueConverter.formatFloat(angle));
                }
                return StringUtil.format("rotate({0}, {1}, {2})", ValueConverter.formatFloat(angle), ValueConverter.formatFloat(centerX), ValueConverter.formatFloat(centerY));
            case 4:
                return StringUtil.format("matrix({0}, {1}, {2}, {3}, {4}, {5})",
                        ValueConverter.formatFloat(matrix.toFloatArray()[0]),
                        ValueConverter.formatFloat(matrix.toFloatArray()[1]),
                        ValueConverter.formatFloat(matrix.toFloatArray()[2]),
                        ValueConverter.formatFloat(matrix.toFloatArray()[3]),
                        ValueConverter.formatFloat(matrix.toFloatArray()[4]),
                        ValueConverter.formatFloat(matrix.toFloatArray()[5]));
            default:
                return null;
        }
    }

    public static String keyOf(SvgTransform transform) {
        return transform == null ? StringUtil.DEFAULT_FONT : transform.getKey();
    }

    /**
     * The format receives the key as {0}; a null transform returns DEFAULT_FONT without applying
     * the format.
     */
    public static String keyOf(SvgTransform transform, String format) {
        return transform == null ? StringUtil.DEFAULT_FONT : StringUtil.format(format, transform.getKey());
    }

    public static String cssOf(SvgTransform transform) {
        return transform == null ? null : transform.toCssString();
    }

    /**
     * Kind is checked first, so the null matrix from identity() is never dereferenced.
     */
    public final boolean isIdentity() {
        return kind == 0 || matrix.isIdentity();
    }
}
