package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Transform built from three colorant columns and three tone curves. Only an XYZ PCS is accepted,
 * and prepare must run before transform.
 */
class MatrixTransform2 extends ColorTransform {

    /**
     * Row-major 3x3 matrix: output component k is matrix[3k] * R + matrix[3k+1] * G + matrix[3k+2]
     * * B.
     */
    private float[] matrix = new float[3 * 3];
    private ToneCurve[] trcCurves = new ToneCurve[3];

    @Override
    public void prepare() {
        if (getProfile().getHeader().pcs == 1482250784 /*ColorSpace.Xyz*/) {
            super.prepare();

            // Create storage matrix from given curves & matrices
            setMatrixRow(TagSignature.RedMatrixColumnTag, (byte)0, (byte)3, (byte)6);
            setMatrixRow(TagSignature.GreenMatrixColumnTag, (byte)1, (byte)4, (byte)7);
            setMatrixRow(TagSignature.BlueMatrixColumnTag, (byte)2, (byte)5, (byte)8);

            // All three columns are already set at this point, which the backward inversion
            // depends on.
            if (isForward()) {
                // Build forward curves
                trcCurves[0] = getCurve(1918128707 /*TagSignature.RedTRCTag*/);
                trcCurves[1] = getCurve(1733579331 /*TagSignature.GreenTRCTag*/);
                trcCurves[2] = getCurve(1649693251 /*TagSignature.BlueTRCTag*/);
            } else {
                // Build backward curves
                trcCurves[0] = getCurveTable(1918128707 /*TagSignature.RedTRCTag*/);
                trcCurves[1] = getCurveTable(1733579331 /*TagSignature.GreenTRCTag*/);
                trcCurves[2] = getCurveTable(1649693251 /*TagSignature.BlueTRCTag*/);

                // Backward conversion requires additional matrix inversion
                if (!IccUtils.invertMatrix3x3(matrix)) {
                    // invertMatrix3x3 overwrites matrix in place. A false result means the matrix
                    // is singular, which makes the profile invalid.
                    throw new InvalidProfileException();
                }
            }

            trcCurves[0].reset();
            trcCurves[1].reset();
            trcCurves[2].reset();
        } else {
            throw new IncompatibleProfileException();
        }
    }

    /**
     * @param tagSignature
     *            Tag signature.
     * @param rowX
     *            Row X.
     * @param rowY
     *            Row Y.
     * @param rowZ
     *            Row Z.
     */
    private void setMatrixRow(int tagSignature, byte rowX, byte rowY, byte rowZ) {
        // Each tag fills one matrix column; for example, the red indices are 0, 3 and 6. The cast
        // throws ClassCastException when the tag exists but is not an XyzTag, so only a null tag
        // becomes MissingTagException.
        XyzTag tag = (XyzTag)(getProfile().getTag(tagSignature));
        if (tag == null) {
            throw new MissingTagException();
        }

        matrix[TypeHelper.toInt(rowX, 6)] = tag.getXyz().X;
        matrix[TypeHelper.toInt(rowY, 6)] = tag.getXyz().Y;
        matrix[TypeHelper.toInt(rowZ, 6)] = tag.getXyz().Z;
    }

    /**
     * Transform color value
     * 
     * @param xyz
     *            xyz values array
     */
    @Override
    public void transform(float[] xyz) {
        // Apply (pre-CLUT) curves when needed
        applyPreCurves(xyz);

        // Backward clamps the matrix results to 0..1 before the curves. That is the range over
        // which the 2048-entry inverse tables from getCurveTable are sampled.
        if (isForward()) {
            // Apply trc curves
            final float R = trcCurves[0].evaluate(xyz[0]);
            final float G = trcCurves[1].evaluate(xyz[1]);
            final float B = trcCurves[2].evaluate(xyz[2]);

            // Transform trc values by matrix
            xyz[0] = ColorSpaceConverter.encodeU1Fixed15(matrix[0] * R + matrix[1] * G + matrix[2] * B);
            xyz[1] = ColorSpaceConverter.encodeU1Fixed15(matrix[3] * R + matrix[4] * G + matrix[5] * B);
            xyz[2] = ColorSpaceConverter.encodeU1Fixed15(matrix[6] * R + matrix[7] * G + matrix[8] * B);
        } else {
            // Obtain XYZ values
            final float X = ColorSpaceConverter.decodeU1Fixed15(xyz[0]);
            final float Y = ColorSpaceConverter.decodeU1Fixed15(xyz[1]);
            final float Z = ColorSpaceConverter.decodeU1Fixed15(xyz[2]);

            // Transform above values by matrix, clamped before the curves
            xyz[0] = trcCurves[0].evaluate(IccUtils.clamp01(matrix[0] * X + matrix[1] * Y + matrix[2] * Z));
            xyz[1] = trcCurves[1].evaluate(IccUtils.clamp01(matrix[3] * X + matrix[4] * Y + matrix[5] * Z));
            xyz[2] = trcCurves[2].evaluate(IccUtils.clamp01(matrix[6] * X + matrix[7] * Y + matrix[8] * Z));
        }

        // Apply (post-CLUT) curves when needed
        applyPostCurves(xyz);
    }
}
