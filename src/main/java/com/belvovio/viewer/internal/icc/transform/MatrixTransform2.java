/*
 * Converts between three device channels and the PCS using a 3x3 matrix built from three XYZ tags
 * and one tone curve per channel. prepare accepts only the PCS code 1482250784, runs the base
 * setup, fills the matrix and then loads either the tagged curves or their sampled inverses, by
 * direction. transform wraps the curve-then-matrix or matrix-then-curve path between the two base
 * adaptations.
 */
package com.belvovio.viewer.internal.icc.transform;

import com.belvovio.viewer.internal.core.imaging.color.engine.errors.LimitExceededException;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.ParseException2;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.common.imaging.core.icc.math.ColorMath;
import com.belvovio.viewer.internal.common.imaging.core.icc.math.LabConversion;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.InvertibleCurve;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.XyzTag;

/**
 * The transformation with XYZ-matrix
 */

class MatrixTransform2 extends ColorTransform {
    /**
     * Row-major: element r*3+c is row r, column c, and each loadMatrixRow call fills one column.
     */
    private float[] matrix = new float[9];
    private final InvertibleCurve[] curves = new InvertibleCurve[3];

    /**
     * Initializes resources for converting
     */
    @Override
    public void prepare() {
        // Checked before super.prepare, so an unsupported PCS leaves scale, offset and the adapter
        // untouched.
        if (getProfile().getHeader().pcs != 1482250784L)
            throw new ParseException2();

        super.prepare();
        // Each call writes x, y, z into rows 0–2 of column index0; the second call fills
        // matrix[1], matrix[4] and matrix[7].
        loadMatrixRow(1918392666, (byte) 0, (byte) (0 + 3), (byte) (0 + 3 + 3));
        loadMatrixRow(1733843290, (byte) 1, (byte) (1 + 3), (byte) (1 + 3 + 3));
        loadMatrixRow(1649957210, (byte) 2, (byte) (2 + 3), (byte) (2 + 3 + 3));

        // With the forward flag set the tagged curves are used directly; otherwise their inverses
        // are sampled into 2048-entry tables and the matrix must pass isInvertible, or
        // TagMismatchException is thrown.
        if (isInverse()) {
            curves[0] = getCurve(0x72545243);
            curves[1] = getCurve(0x67545243);
            curves[2] = getCurve(0x62545243);
        } else {
            curves[0] = buildCurveTable(0x72545243);
            curves[1] = buildCurveTable(0x67545243);
            curves[2] = buildCurveTable(0x62545243);

            if (!ColorMath.isInvertible(matrix))
                throw new TagMismatchException();
        }

        // Reset on both paths, so every curve starts transform from the same state.
        curves[0].reset();
        curves[1].reset();
        curves[2].reset();
    }

    @Override
    public void transform(float[] values) {
        adaptForward(values);

        // Forward: curve each channel, then multiply by the matrix rows and encode, for example
        // values[0] = encode(m0*v0 + m1*v1 + m2*v2).
        if (isInverse()) {
            float v0 = curves[0].evaluate(values[0]);
            float v1 = curves[1].evaluate(values[1]);
            float v2 = curves[2].evaluate(values[2]);

            values[0] = LabConversion.encode(matrix[(0 * 3) + 0] * v0 + matrix[(0 * 3) + 1] * v1 + matrix[(0 * 3) + 2] * v2);
            values[1] = LabConversion.encode(matrix[(1 * 3) + 0] * v0 + matrix[(1 * 3) + 1] * v1 + matrix[(1 * 3) + 2] * v2);
            values[2] = LabConversion.encode(matrix[(2 * 3) + 0] * v0 + matrix[(2 * 3) + 1] * v1 + matrix[(2 * 3) + 2] * v2);
        } else {
            // Reverse: decode each channel, multiply by the same matrix, normalize, then look up
            // the sampled table.
            float l0 = LabConversion.decode(values[0]);
            float l1 = LabConversion.decode(values[1]);
            float l2 = LabConversion.decode(values[2]);

            values[0] = curves[0].evaluate(ColorMath.normalize(matrix[(0 * 3) + 0] * l0 + matrix[(0 * 3) + 1] * l1 + matrix[(0 * 3) + 2] * l2));
            values[1] = curves[1].evaluate(ColorMath.normalize(matrix[(1 * 3) + 0] * l0 + matrix[(1 * 3) + 1] * l1 + matrix[(1 * 3) + 2] * l2));
            values[2] = curves[2].evaluate(ColorMath.normalize(matrix[(2 * 3) + 0] * l0 + matrix[(2 * 3) + 1] * l1 + matrix[(2 * 3) + 2] * l2));
        }

        adaptInverse(values);
    }

    /**
     * A missing tag throws LimitExceededException, and a tag of another type fails the XyzTag cast
     * with ClassCastException; & 0xff reads each byte index as unsigned.
     */
    private void loadMatrixRow(int signature, byte index0, byte index1, byte index2) {
        XyzTag xyzTag = (XyzTag) getProfile().getTag(signature);

        if (xyzTag == null) throw new LimitExceededException();

        matrix[index0 & 0xff] = xyzTag.getXyz().x;
        matrix[index1 & 0xff] = xyzTag.getXyz().y;
        matrix[index2 & 0xff] = xyzTag.getXyz().z;
    }
}
