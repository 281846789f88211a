/*
 * Converts between RGB device values and an XYZ PCS through three tone curves and a 3x3 matrix
 * whose columns come from three XYZ colorant tags. prepare must run before transform: it rejects
 * any other PCS, runs the base preparation, fills the matrix and loads the curves. In the inverse
 * direction, device values go through the curves, then the matrix, then encoding. In the forward
 * direction, decoded PCS values go through the inverted matrix and then curve tables sampled from
 * the inverse curves.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colortransform;

import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.LabConverter;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.MissingTagException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.IccMath;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.UnsupportedTransformException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.ToneCurve;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.XyzTag;
import com.belvovio.viewer.internal.c.a.i.internal.icc.XyzColor;

/**
 * Class for matrix-based transformation between PCS and RGB.
 */
class MatrixColorTransform extends ColorTransform {
    /**
     * Row-major 3x3 matrix; each colorant tag fills one column, so the first tag writes indices 0,
     * 3 and 6.
     */
    private final float[] matrix = new float[9];
    /**
     * Tone curves in red, green, blue order, which prepare fills from tags in the inverse
     * direction or as inverse-sampled tables in the forward direction.
     */
    private final ToneCurve[] curves = new ToneCurve[3];

    @Override
    public void prepare() {
         // Only an XYZ PCS is supported.
         if (getProfile().getHeader().getPcs() != 1482250784L) {
            // Checked before super.prepare, so an unsupported profile never reaches the black
            // point callback.
            throw new UnsupportedTransformException();
         }

        super.prepare();

        // Reads tags.
        loadMatrixColumn(1918392666, (byte)0, (byte)3, (byte)6);
        loadMatrixColumn(1733843290, (byte)1, (byte)4, (byte)7);
        loadMatrixColumn(1649957210, (byte)2, (byte)5, (byte)8);

        // Builds lookup tables.
        if (isInverse()) {
            curves[0] = getCurveTag(1918128707);
            curves[1] = getCurveTag(1733579331);
            curves[2] = getCurveTag(1649693251);
        } else {
            curves[0] = buildLookupTable(1918128707);
            curves[1] = buildLookupTable(1733579331);
            curves[2] = buildLookupTable(1649693251);

            // Inverts matrix.
            if (!IccMath.invert3x3(matrix)) {
                // The matrix is inverted in place for the forward direction only; a singular
                // matrix is reported as InvalidHeaderException.
                throw new InvalidHeaderException();
            }
        }

        // Resets curves.
        curves[0].reset();
        curves[1].reset();
        curves[2].reset();
    }

    /**
     * Transforms specified values.
     * @param values Values to transform.
     */
    @Override
    public void transform(float[] values) {
        preProcess(values);

        if (isInverse()) {
            // Each device channel passes through its own curve before the matrix mixes the three
            // channels into PCS components.
            float a = curves[0].evaluate(values[0]);
            float b = curves[1].evaluate(values[1]);
            float c = curves[2].evaluate(values[2]);

            // Matrix evaluation.
            values[0] = LabConverter.encodeComponent(matrix[0] * a + matrix[1] * b + matrix[2] * c);
            values[1] = LabConverter.encodeComponent(matrix[3] * a + matrix[4] * b + matrix[5] * c);
            values[2] = LabConverter.encodeComponent(matrix[6] * a + matrix[7] * b + matrix[8] * c);
        } else {
            float a = LabConverter.decodeComponent(values[0]);
            float b = LabConverter.decodeComponent(values[1]);
            float c = LabConverter.decodeComponent(values[2]);

            // Matrix output is clamped to 0 to 1 because the sampled curve tables cover inputs
            // only from 0 to 1.
            values[0] = curves[0].evaluate(IccMath.clamp01(matrix[0] * a + matrix[1] * b + matrix[2] * c));
            values[1] = curves[1].evaluate(IccMath.clamp01(matrix[3] * a + matrix[4] * b + matrix[5] * c));
            values[2] = curves[2].evaluate(IccMath.clamp01(matrix[6] * a + matrix[7] * b + matrix[8] * c));
        }

        postProcess(values);
    }

    private void loadMatrixColumn(int signature, byte a, byte b, byte c) {
        // A null tag passes the cast and is caught by the check below.
        XyzTag xyzTag = (XyzTag) getProfile().getTag(signature);
        if (xyzTag == null) {
            throw new MissingTagException();
        }
        XyzColor xyzColor = xyzTag.getXyz();
        matrix[a & 0xFF] = xyzColor.getX();
        matrix[b & 0xFF] = xyzColor.getY();
        matrix[c & 0xFF] = xyzColor.getZ();
    }
}
