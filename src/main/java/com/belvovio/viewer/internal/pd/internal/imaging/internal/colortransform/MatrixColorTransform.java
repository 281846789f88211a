/*
 * Converts three-channel device values to XYZ and back using three colorant tags as a 3x3 matrix
 * plus three per-channel tone curves. prepare rejects any connection space other than XYZ, runs
 * the base preparation, fills the matrix and loads the curves. For the backward direction it
 * samples the curves into 2048-entry tables and requires an invertible matrix. transform depends
 * on prepare having run first, because the curves stay null until then.
 */
package com.belvovio.viewer.internal.pd.internal.imaging.internal.colortransform;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ColorSpaceMismatchException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.MissingTagException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.TransferCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.XyzTag;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile.XyzValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc.ColorSpaceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc.LabConverter;

class MatrixColorTransform extends ColorTransform {
    /**
     * Row-major 3x3 whose rows are X, Y and Z and whose columns are the red, green and blue
     * colorants, as loadColorant fills it.
     */
    private final float[] matrix = new float[9];
    private final TransferCurve[] curves = new TransferCurve[3];

    @Override
    public void prepare() {
        // requires an XYZ connection space
        if (this.getProfile().getHeader().getPcs() != 1482250784L) {
            throw new ColorSpaceMismatchException();
        } else {
            super.prepare();
            // 'rXYZ', 'gXYZ', 'bXYZ' colorant tags fill the matrix columns
            this.loadColorant(1918392666, (byte)0, (byte)3, (byte)6);
            this.loadColorant(1733843290, (byte)1, (byte)4, (byte)7);
            this.loadColorant(1649957210, (byte)2, (byte)5, (byte)8);
            // 'rTRC', 'gTRC', 'bTRC' tone curves
            if (this.isForward()) {
                this.curves[0] = this.getCurve(1918128707);
                this.curves[1] = this.getCurve(1733579331);
                this.curves[2] = this.getCurve(1649693251);
            } else {
                this.curves[0] = this.buildLookupTable(1918128707);
                this.curves[1] = this.buildLookupTable(1733579331);
                this.curves[2] = this.buildLookupTable(1649693251);
                // Invertibility is checked only in the backward direction, after the tables are
                // built.
                if (!ColorSpaceHelper.isInvertible(this.matrix)) {
                    throw new ColorProfileException();
                }
            }

            this.curves[0].initialize();
            this.curves[1].initialize();
            this.curves[2].initialize();
        }
    }

    @Override
    public void transform(float[] pixel) {
        this.applyIfBackward(pixel);
        float v0;
        float v1;
        float v2;
        // Forward passes each channel through its own tone curve, then the matrix gives X, Y and
        // Z, each encoded with encodeUnit. For example, curve outputs (1, 1, 1) give X = matrix[0]
        // + matrix[1] + matrix[2] before encoding.
        if (this.isForward()) {
            v0 = this.curves[0].apply(pixel[0]);
            v1 = this.curves[1].apply(pixel[1]);
            v2 = this.curves[2].apply(pixel[2]);
            pixel[0] = LabConverter.encodeUnit(this.matrix[0] * v0 + this.matrix[1] * v1 + this.matrix[2] * v2);
            pixel[1] = LabConverter.encodeUnit(this.matrix[3] * v0 + this.matrix[4] * v1 + this.matrix[5] * v2);
            pixel[2] = LabConverter.encodeUnit(this.matrix[6] * v0 + this.matrix[7] * v1 + this.matrix[8] * v2);
        } else {
            // Backward decodes the PCS values with decodeUnit and mixes them through the matrix.
            // Negative results are raised by clampNonNegative, and each channel then passes its
            // own sampled table.
            v0 = LabConverter.decodeUnit(pixel[0]);
            v1 = LabConverter.decodeUnit(pixel[1]);
            v2 = LabConverter.decodeUnit(pixel[2]);
            pixel[0] = this.curves[0].apply(ColorSpaceHelper.clampNonNegative(this.matrix[0] * v0 + this.matrix[1] * v1 + this.matrix[2] * v2));
            pixel[1] = this.curves[1].apply(ColorSpaceHelper.clampNonNegative(this.matrix[3] * v0 + this.matrix[4] * v1 + this.matrix[5] * v2));
            pixel[2] = this.curves[2].apply(ColorSpaceHelper.clampNonNegative(this.matrix[6] * v0 + this.matrix[7] * v1 + this.matrix[8] * v2));
        }

        this.applyIfForward(pixel);
    }

    /**
     * Places one colorant's X, Y and Z at the given matrix indices, and masking with 255 reads the
     * byte indices as unsigned. A missing tag throws MissingTagException, and a tag of another
     * type fails the XyzTag cast with ClassCastException.
     */
    private void loadColorant(int signature, byte xIndex, byte yIndex, byte zIndex) {
        XyzTag tag = (XyzTag)this.getProfile().getTag(signature);
        if (tag == null) {
            throw new MissingTagException();
        } else {
            XyzValue value = tag.getValue();
            this.matrix[xIndex & 255] = value.getXValue();
            this.matrix[yIndex & 255] = value.getYValue();
            this.matrix[zIndex & 255] = value.getZValue();
        }
    }
}
