/*
 * Converts between three channels and XYZ using three tone curves and a 3x3 row-major matrix whose
 * columns come from the three colorant tags. Inverse runs each curve, multiplies by the matrix and
 * converts with toFixed15. Forward converts with fromFixed15, multiplies by the inverted matrix,
 * clamps to [0, 1] and applies sampled inverse curves.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.shared.core.base.common.types.TypeHelper;

class MatrixTransform2 extends ColorTransform {
    private float[] matrix = new float[9];
    private TransferCurve[] curves = new TransferCurve[3];

    @Override
    public void prepare() {
        // Checked before super.prepare, so a non-XYZ connection space fails before any correction
        // is set.
        if (getProfile().getHeader().connectionSpace != 1482250784) {    //colorTypeXYZ
            throw new ProfileMismatchException();
        }

        super.prepare();

        // colorant tags 'rXYZ', 'gXYZ', 'bXYZ'
        loadMatrixColumn(1918392666, (byte) 0, (byte) 3, (byte) 6);
        loadMatrixColumn(1733843290, (byte) 1, (byte) 4, (byte) 7);
        loadMatrixColumn(1649957210, (byte) 2, (byte) 5, (byte) 8);

        // tone curve tags 'rTRC', 'gTRC', 'bTRC'
        if (isInverse()) {
            curves[0] = getCurve(1918128707);
            curves[1] = getCurve(1733579331);
            curves[2] = getCurve(1649693251);
        } else {
            curves[0] = getSampledCurve(1918128707);
            curves[1] = getSampledCurve(1733579331);
            curves[2] = getSampledCurve(1649693251);
            // Only the forward direction inverts the matrix in place; a singular matrix stops
            // preparation.
            if (!ColorUtils.invertMatrix3x3(matrix)) {
                throw new IccCurveTag();
            }
        }
        curves[0].prepare();
        curves[1].prepare();
        curves[2].prepare();
    }

    /**
     * Writes the tag's x, y and z into one column, so indices 0, 3, 6 form column 0. A missing tag
     * throws IccTagBase, and a tag of another class fails the cast.
     */
    private void loadMatrixColumn(int tagId, byte i0, byte i1, byte i2) {
        XyzTag tag = (XyzTag) getProfile().getTag(tagId);
        if (tag == null) {
            throw new IccTagBase();
        }

        matrix[TypeHelper.castToInt32(Byte.valueOf(i0), 6)] = (tag.getXyz().x);
        matrix[TypeHelper.castToInt32(Byte.valueOf(i1), 6)] = (tag.getXyz().y);
        matrix[TypeHelper.castToInt32(Byte.valueOf(i2), 6)] = (tag.getXyz().z);
    }


    @Override
    public void apply(float[] values) {
        applyInputCorrection(values);
        if (isInverse()) {
            float e = curves[0].evaluate(values[0]);
            float f = curves[1].evaluate(values[1]);
            float g = curves[2].evaluate(values[2]);

            values[0] = ColorTransforms.toFixed15((matrix[0] * e) + (matrix[1] * f) + (matrix[2] * g));
            values[1] = ColorTransforms.toFixed15((matrix[3] * e) + (matrix[4] * f) + (matrix[5] * g));
            values[2] = ColorTransforms.toFixed15((matrix[6] * e) + (matrix[7] * f) + (matrix[8] * g));
        } else {
            float x = ColorTransforms.fromFixed15(values[0]);
            float y = ColorTransforms.fromFixed15(values[1]);
            float z = ColorTransforms.fromFixed15(values[2]);

            // Matrix results clamp to [0, 1] before the curve lookup, so out-of-range values
            // saturate.
            values[0] = curves[0].evaluate(ColorUtils.clampUnit((matrix[0] * x) + (matrix[1] * y) + (matrix[2] * z)));
            values[1] = curves[1].evaluate(ColorUtils.clampUnit((matrix[3] * x) + (matrix[4] * y) + (matrix[5] * z)));
            values[2] = curves[2].evaluate(ColorUtils.clampUnit((matrix[6] * x) + (matrix[7] * y) + (matrix[8] * z)));
        }
        applyOutputCorrection(values);
    }
}
