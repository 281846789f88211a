/*
 * Three-channel matrix-and-curve transform built from three XYZ tags and three tone curves.
 * Forward runs each channel through its curve, multiplies by the matrix and encodes with
 * toFixed1_15. Reverse decodes with fromFixed1_15, applies the inverted matrix, clamps to 0..1 and
 * applies the inverted curves from buildCurve. prepare must run before transform, since it fills
 * the matrix and the curves.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;

class MatrixTransform2 extends ColorTransform {
    /**
     * Row-major 3x3; setMatrixRow puts each tag's X, Y and Z into one column.
     */
    private float[] matrix = new float[9];
    private Curve2[] curves = new Curve2[3];

    public MatrixTransform2() {
    }

    @Override
    public void prepare() {
        // Only one connection space is accepted; any other throws IccV4Profile before adaptation
        // is set up.
        if (this.getProfile().getHeader().pcsSpace != 1482250784) {
            throw new IccV4Profile();
        } else {
            super.prepare();
            this.setMatrixRow(1918392666, (byte)0, (byte)3, (byte)6);
            this.setMatrixRow(1733843290, (byte)1, (byte)4, (byte)7);
            this.setMatrixRow(1649957210, (byte)2, (byte)5, (byte)8);
            if (this.isForward()) {
                this.curves[0] = this.getCurve(1918128707);
                this.curves[1] = this.getCurve(1733579331);
                this.curves[2] = this.getCurve(1649693251);
            } else {
                this.curves[0] = this.buildCurve(1918128707);
                this.curves[1] = this.buildCurve(1733579331);
                this.curves[2] = this.buildCurve(1649693251);
                // The matrix is inverted in place; a singular matrix throws IccException.
                if (!IccUtils.invert3x3(this.matrix)) {
                    throw new IccException();
                }
            }

            this.curves[0].prepare();
            this.curves[1].prepare();
            this.curves[2].prepare();
        }
    }

    private void setMatrixRow(int signature, byte index1, byte index2, byte index3) {
        // A missing tag throws ProfileFormatException.
        XyzTag tag = (XyzTag)this.getProfile().findTag(signature);
        if (tag == null) {
            throw new ProfileFormatException();
        } else {
            this.matrix[CharFactory.toInt(index1, 6)] = tag.getXyz().x;
            this.matrix[CharFactory.toInt(index2, 6)] = tag.getXyz().y;
            this.matrix[CharFactory.toInt(index3, 6)] = tag.getXyz().z;
        }
    }

    @Override
    public void transform(float[] pixel) {
        this.adaptInput(pixel);
        if (this.isForward()) {
            float r = this.curves[0].evaluate(pixel[0]);
            float g = this.curves[1].evaluate(pixel[1]);
            float b = this.curves[2].evaluate(pixel[2]);
            // Each output is a matrix row times the curved values; for example, pixel 0 becomes m0
            // * r + m1 * g + m2 * b before encoding.
            pixel[0] = ColorSpaceConverter.toFixed1_15(this.matrix[0] * r + this.matrix[1] * g + this.matrix[2] * b);
            pixel[1] = ColorSpaceConverter.toFixed1_15(this.matrix[3] * r + this.matrix[4] * g + this.matrix[5] * b);
            pixel[2] = ColorSpaceConverter.toFixed1_15(this.matrix[6] * r + this.matrix[7] * g + this.matrix[8] * b);
        } else {
            float x = ColorSpaceConverter.fromFixed1_15(pixel[0]);
            float y = ColorSpaceConverter.fromFixed1_15(pixel[1]);
            float z = ColorSpaceConverter.fromFixed1_15(pixel[2]);
            // Clamping to 0..1 keeps curve inputs inside the range buildCurve sampled.
            pixel[0] = this.curves[0].evaluate(IccUtils.clamp01(this.matrix[0] * x + this.matrix[1] * y + this.matrix[2] * z));
            pixel[1] = this.curves[1].evaluate(IccUtils.clamp01(this.matrix[3] * x + this.matrix[4] * y + this.matrix[5] * z));
            pixel[2] = this.curves[2].evaluate(IccUtils.clamp01(this.matrix[6] * x + this.matrix[7] * y + this.matrix[8] * z));
        }

        this.adaptOutput(pixel);
    }
}
