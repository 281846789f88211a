/*
 * Converts between three device channels and the connection space with three tone curves and a 3x3
 * matrix built from three XyzType tags. prepare requires connection space 1482250784 and fills the
 * matrix. For inverse it keeps the curves as read; for forward it swaps in sampled inverse tables
 * and inverts the matrix. transform applies curves then matrix for inverse, and matrix then curves
 * for forward.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Matrix-TRC transform of the color profile.
 */
class MatrixTrcTransform extends ColorTransform {
    private float[] matrix = new float[9];
    private ToneCurve[] curves = new ToneCurve[3];

    @Override
    public void prepare() {
        // This check runs before super.prepare, so an unsuitable profile fails before any
        // compensation is computed.
        if (getProfile().getHeader().connectionSpace != 1482250784) {
            throw new ProfileFormatException();
        }

        super.prepare();

        // Each tag's x, y and z fill one column of the row-major matrix: indices 0, 3, 6, then 1,
        // 4, 7, then 2, 5, 8.
        loadMatrixRow(1918392666, (byte) 0, (byte) 3, (byte) 6);
        loadMatrixRow(1733843290, (byte) 1, (byte) 4, (byte) 7);
        loadMatrixRow(1649957210, (byte) 2, (byte) 5, (byte) 8);

        if (isInverse()) {
            curves[0] = getCurve(1918128707);
            curves[1] = getCurve(1733579331);
            curves[2] = getCurve(1649693251);
        } else {
            curves[0] = getCurveTable(1918128707);
            curves[1] = getCurveTable(1733579331);
            curves[2] = getCurveTable(1649693251);
            // The forward direction needs the inverted matrix, and a singular matrix throws
            // ValidationException.
            if (!ColorUtil.invert3x3(matrix)) {
                throw new ValidationException();
            }
        }

        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    private void loadMatrixRow(int signature, byte index0, byte index1, byte index2) {
        // A tag of another type fails the cast, and a missing tag throws IccException.
        XyzType matrixTag = (XyzType) getProfile().getTag(signature);
        if (matrixTag == null) {
            throw new IccException();
        }
        matrix[TypeHelper.toInt(index0, 6)] = matrixTag.getXyzValue().x;
        matrix[TypeHelper.toInt(index1, 6)] = matrixTag.getXyzValue().y;
        matrix[TypeHelper.toInt(index2, 6)] = matrixTag.getXyzValue().z;
    }

    @Override
    public void transform(float[] coords) {
        applyForward(coords);

        if (isInverse()) {
            float r = curves[0].evaluate(coords[0]);
            float g = curves[1].evaluate(coords[1]);
            float b = curves[2].evaluate(coords[2]);
            coords[0] = ColorSpaceConverter.encode15Bit(matrix[0] * r + matrix[1] * g + matrix[2] * b);
            coords[1] = ColorSpaceConverter.encode15Bit(matrix[3] * r + matrix[4] * g + matrix[5] * b);
            coords[2] = ColorSpaceConverter.encode15Bit(matrix[6] * r + matrix[7] * g + matrix[8] * b);
        } else {
            float x = ColorSpaceConverter.decode15Bit(coords[0]);
            float y = ColorSpaceConverter.decode15Bit(coords[1]);
            float z = ColorSpaceConverter.decode15Bit(coords[2]);
            // The matrix output is clamped to [0,1] before the curve-table lookup.
            coords[0] = curves[0].evaluate(ColorUtil.clamp01(matrix[0] * x + matrix[1] * y + matrix[2] * z));
            coords[1] = curves[1].evaluate(ColorUtil.clamp01(matrix[3] * x + matrix[4] * y + matrix[5] * z));
            coords[2] = curves[2].evaluate(ColorUtil.clamp01(matrix[6] * x + matrix[7] * y + matrix[8] * z));
        }

        applyInverse(coords);
    }
}
