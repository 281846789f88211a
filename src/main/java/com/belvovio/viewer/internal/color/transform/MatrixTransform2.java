/*
 * Converts between three device channels and XYZ with a 3x3 matrix built from the rXYZ, gXYZ and
 * bXYZ tags and per-channel rTRC, gTRC and bTRC curves. Reverse applies curves, then the matrix,
 * then encodes the result. Forward decodes, applies the inverted matrix and clamps, then evaluates
 * inverse curves sampled by buildLut. Prepare must run first, since it fills the matrix and curves
 * that transform reads.
 */
package com.belvovio.viewer.internal.color.transform;

import com.belvovio.viewer.internal.color.icc.IccUtils;
import com.belvovio.viewer.internal.color.icc.LabColorConverter;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.UnsupportedFormatException;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.UnsupportedTagException;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.XyzNumber;
import com.belvovio.viewer.internal.core.api.cms.engine.tags.Countable;
import com.belvovio.viewer.internal.core.api.cms.engine.tags.Curve;

/**
 Transforms pixels using matrix
 */
class MatrixTransform2 extends ColorTransform {
    /**
     * Row-major 3x3; each tag fills one column.
     */
    private float[] matrix = new float[9];
    private Curve[] curves = new Curve[3];

    @Override
    public void prepare() {
        // 'XYZ '
        if (getSource().getHeader().pcs != 1482250784L) {
            // Checked before the base setup, so a non-XYZ profile fails before any adaptation is
            // set up.
            throw new UnsupportedTagException();
        }

        super.prepare();

        // Example: rXYZ fills indices 0, 3 and 6, so the output X is matrix[0]*r + matrix[1]*g +
        // matrix[2]*b, with matrix[0] the red X value.
        loadMatrixRow(1918392666, (byte) 0, (byte) 3, (byte) 6); // 'rXYZ'
        loadMatrixRow(1733843290, (byte) 1, (byte) 4, (byte) 7); // 'gXYZ'
        loadMatrixRow(1649957210, (byte) 2, (byte) 5, (byte) 8); // 'bXYZ'

        // 'rTRC', 'gTRC', 'bTRC'
        if (isReverse()) {
            curves[0] = getCurve(1918128707);
            curves[1] = getCurve(1733579331);
            curves[2] = getCurve(1649693251);
        } else {
            curves[0] = buildLut(1918128707);
            curves[1] = buildLut(1733579331);
            curves[2] = buildLut(1649693251);
            // Inverted in place for the forward direction; a matrix that cannot be inverted stops
            // preparation with InvalidSignatureException.
            if (!IccUtils.invertMatrix3x3(matrix)) {
                throw new InvalidSignatureException();
            }
        }

        curves[0].reset();
        curves[1].reset();
        curves[2].reset();
    }

    @Override
    public void transform(float[] pixel) {
        preprocess(pixel);

        if (isReverse()) {
            float r = curves[0].evaluate(pixel[0]);
            float g = curves[1].evaluate(pixel[1]);
            float b = curves[2].evaluate(pixel[2]);

            pixel[0] = LabColorConverter.toEncodedValue(matrix[0] * r + matrix[1] * g + matrix[2] * b);
            pixel[1] = LabColorConverter.toEncodedValue(matrix[3] * r + matrix[4] * g + matrix[5] * b);
            pixel[2] = LabColorConverter.toEncodedValue(matrix[6] * r + matrix[7] * g + matrix[8] * b);

        } else {
            float x = LabColorConverter.fromEncodedValue(pixel[0]);
            float y = LabColorConverter.fromEncodedValue(pixel[1]);
            float z = LabColorConverter.fromEncodedValue(pixel[2]);
            // Clamped before evaluation because the sampled inverse curve covers only its own
            // input range.
            pixel[0] = curves[0].evaluate(IccUtils.clampUnit(matrix[0] * x + matrix[1] * y + matrix[2] * z));
            pixel[1] = curves[1].evaluate(IccUtils.clampUnit(matrix[3] * x + matrix[4] * y + matrix[5] * z));
            pixel[2] = curves[2].evaluate(IccUtils.clampUnit(matrix[6] * x + matrix[7] * y + matrix[8] * z));
        }

        postprocess(pixel);
    }

    private void loadMatrixRow(int tag, byte r, byte g, byte b) {
        // The cast comes before the null check, so a tag of another type fails with
        // ClassCastException instead.
        Countable mt = (Countable) getSource().findTag(tag);
        if (mt == null) {
            throw new UnsupportedFormatException();
        }

        XyzNumber xyz = mt.getXyz();
        matrix[r] = xyz.x;
        matrix[g] = xyz.y;
        matrix[b] = xyz.z;
    }
}
