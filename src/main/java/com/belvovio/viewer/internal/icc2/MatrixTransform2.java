/*
 * Converts three-channel colours through per-channel tone curves and a 3x3 matrix built from the
 * profile's three colorant XYZ tags. prepare fills the matrix, picks the curves for the direction
 * and, towards the device, inverts the matrix. Towards the connection space, apply runs the
 * curves, then the matrix, then word encoding. On the way back it runs word decoding, the matrix,
 * clamping and then the curves.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class MatrixTransform2 extends ColorTransformBase {

    private float[] matrix;

    private Curve2[] curves;

    MatrixTransform2() {
        // Row-major 3x3 matrix; column j holds the XYZ of colorant j.
        matrix = new float[9];
        curves = new Curve2[3];
    }

    @Override
    public void prepare() {
        // only profiles with the 'XYZ ' connection space are supported
        if (this.getProfile().getHeader().colorSpace != 1482250784) {
            throw new TransformException();
        }

        // Runs only after the colour-space check, so an unsupported profile fails before any base
        // preparation.
        super.prepare();

        // red, green and blue colorant tags
        loadMatrixColumn(1918392666, (byte) 0, (byte) 3, (byte) 6);
        loadMatrixColumn(1733843290, (byte) 1, (byte) 4, (byte) 7);
        loadMatrixColumn(1649957210, (byte) 2, (byte) 5, (byte) 8);

        // red, green and blue tone reproduction curve tags
        if (this.isToPcs()) {
            this.curves[0] = this.getCurve(1918128707);
            this.curves[1] = this.getCurve(1733579331);
            this.curves[2] = this.getCurve(1649693251);
        } else {
            this.curves[0] = this.getCurveTable(1918128707);
            this.curves[1] = this.getCurveTable(1733579331);
            this.curves[2] = this.getCurveTable(1649693251);

            // Towards the device the matrix is inverted in place; if invertMatrix3 returns false,
            // preparation aborts with TagTypeException.
            if (!IccUtils.invertMatrix3(this.matrix)) {
                throw new TagTypeException();
            }
        }

        this.curves[0].initialize();
        this.curves[1].initialize();
        this.curves[2].initialize();
    }

    private void loadMatrixColumn(int tag, byte o0, byte o1, byte o2) {
        // The cast throws ClassCastException if the tag holds another type, and a missing tag
        // gives TagNotFoundException.
        final XyzTag xyz = (XyzTag) (this.getProfile().getTag(tag));
        if (xyz == null) {
            throw new TagNotFoundException();
        }

        this.matrix[TypeUtil.toInt(o0, 6)] = xyz.getXyz().x;
        this.matrix[TypeUtil.toInt(o1, 6)] = xyz.getXyz().y;
        this.matrix[TypeUtil.toInt(o2, 6)] = xyz.getXyz().z;
    }

    @Override
    public void apply(float[] number) {
        applyForward(number);

        if (this.isToPcs()) {
            float pixel0 = this.curves[0].evaluate(number[0]);
            float pixel1 = this.curves[1].evaluate(number[1]);
            float pixel2 = this.curves[2].evaluate(number[2]);

            // With all three channels at 1.0 after the curves, Y is the sum of the colorants' Y
            // values, and a sum of 1.0 is stored as about 0.500008.
            number[0] = ColorMath.encodeWord((this.matrix[0] * pixel0) + (this.matrix[1] * pixel1) + (this.matrix[2] * pixel2));
            number[1] = ColorMath.encodeWord((this.matrix[3] * pixel0) + (this.matrix[4] * pixel1) + (this.matrix[5] * pixel2));
            number[2] = ColorMath.encodeWord((this.matrix[6] * pixel0) + (this.matrix[7] * pixel1) + (this.matrix[8] * pixel2));
        } else {
            final float pcs0 = ColorMath.decodeWord(number[0]);
            final float pcs1 = ColorMath.decodeWord(number[1]);
            final float pcs2 = ColorMath.decodeWord(number[2]);

            // Each row result is clamped to 0..1 before its curve, since the inverted matrix can
            // yield values outside that range.
            number[0] = this.curves[0].evaluate(IccUtils.clampUnit((this.matrix[0] * pcs0) + (this.matrix[1] * pcs1) + (this.matrix[2] * pcs2)));
            number[1] = this.curves[1].evaluate(IccUtils.clampUnit((this.matrix[3] * pcs0) + (this.matrix[4] * pcs1) + (this.matrix[5] * pcs2)));
            number[2] = this.curves[2].evaluate(IccUtils.clampUnit((this.matrix[6] * pcs0) + (this.matrix[7] * pcs1) + (this.matrix[8] * pcs2)));
        }

        applyReverse(number);
    }

}
