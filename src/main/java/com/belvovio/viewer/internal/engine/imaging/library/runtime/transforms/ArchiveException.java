/*
 * Extends the grid resampler to four inputs. initOffsets replaces the eight corner offsets with
 * sixteen. interpolate weights all sixteen corners of the cell that holds the point, reusing the
 * inherited table, gridPoints, outputChannels and adjustIndex. As in the parent, the table must be
 * loaded and initOffsets called before interpolate.
 */
package com.belvovio.viewer.internal.engine.imaging.library.runtime.transforms;

import com.belvovio.viewer.internal.color.icc.IccUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class ArchiveException extends AdaptiveResampler {
    public ArchiveException(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        super(inputChannels, outputChannels, gridPoints, precision);
    }

    // table offsets of the sixteen corners of a four-dimensional grid cell
    @Override
    public void initOffsets() {
        // The axis steps are outputs*points^3 for x, outputs*points^2 for y, outputs*points for z
        // and outputs for w. Corner bits 0 to 3 add the x, y, z and w steps in turn, which matches
        // the order of the weights. With 9 points and 3 outputs the steps are 2187, 243, 27 and 3,
        // and corner 15 lies 2460 entries past the base.
        this.cornerOffsets = new int[16];
        this.cornerOffsets[0] = 0;
        this.cornerOffsets[1] = (this.outputChannels & 0xff) * (this.gridPoints & 0xff) * (this.gridPoints & 0xff) * (this.gridPoints & 0xff);
        this.cornerOffsets[2] = (this.outputChannels & 0xff) * (this.gridPoints & 0xff) * (this.gridPoints & 0xff);
        this.cornerOffsets[3] = this.cornerOffsets[2] + this.cornerOffsets[1];
        this.cornerOffsets[4] = (this.outputChannels & 0xff) * (this.gridPoints & 0xff);
        this.cornerOffsets[5] = this.cornerOffsets[4] + this.cornerOffsets[1];
        this.cornerOffsets[6] = this.cornerOffsets[4] + this.cornerOffsets[2];
        this.cornerOffsets[7] = this.cornerOffsets[4] + this.cornerOffsets[3];
        this.cornerOffsets[8] = this.outputChannels & 0xff;
        this.cornerOffsets[9] = this.cornerOffsets[8] + this.cornerOffsets[1];
        this.cornerOffsets[10] = this.cornerOffsets[8] + this.cornerOffsets[2];
        this.cornerOffsets[11] = this.cornerOffsets[8] + this.cornerOffsets[3];
        this.cornerOffsets[12] = this.cornerOffsets[8] + this.cornerOffsets[4];
        this.cornerOffsets[13] = this.cornerOffsets[8] + this.cornerOffsets[5];
        this.cornerOffsets[14] = this.cornerOffsets[8] + this.cornerOffsets[6];
        this.cornerOffsets[15] = this.cornerOffsets[8] + this.cornerOffsets[7];
    }

    @Override
    public void interpolate(float[] values) {
        int lastX = ((this.gridPoints & 0xff) - 1) & 0xff;
        int lastY = ((this.gridPoints & 0xff) - 1) & 0xff;
        int lastZ = ((this.gridPoints & 0xff) - 1) & 0xff;
        int lastW = ((this.gridPoints & 0xff) - 1) & 0xff;
        // Inputs are clamped into local coordinates only. Unlike the three-input version, values
        // keeps its raw inputs until the outputs overwrite it.
        float x = ((float) lastX) * IccUtils.clampUnit(values[0]);
        float y = ((float) lastY) * IccUtils.clampUnit(values[1]);
        float z = ((float) lastZ) * IccUtils.clampUnit(values[2]);
        float w = ((float) lastW) * IccUtils.clampUnit(values[3]);
        int xStart = TypeHelper.castToInt32(x);
        int yStart = TypeHelper.castToInt32(y);
        int zStart = TypeHelper.castToInt32(z);
        int wStart = TypeHelper.castToInt32(w);
        float xOffset = x - ((float) xStart);
        float yOffset = y - ((float) yStart);
        float zOffset = z - ((float) zStart);
        float wOffset = w - ((float) wStart);
        // Each axis goes through adjustIndex. With 9 points, an input of 1.0 gives 8.0, the last
        // point, which becomes cell 7 with fraction 1.0, so the upper corner takes the full
        // weight.
        int[] xIndexRef = {xStart};
        float[] xFractionRef = {xOffset};
        adjustIndex(lastX, xIndexRef, xFractionRef);
        int xIndex = xIndexRef[0];
        float xFraction = xFractionRef[0];
        int[] yIndexRef = {yStart};
        float[] yFractionRef = {yOffset};
        adjustIndex(lastY, yIndexRef, yFractionRef);
        int yIndex = yIndexRef[0];
        float yFraction = yFractionRef[0];
        int[] zIndexRef = {zStart};
        float[] zFractionRef = {zOffset};
        adjustIndex(lastZ, zIndexRef, zFractionRef);
        int zIndex = zIndexRef[0];
        float zFraction = zFractionRef[0];
        int[] wIndexRef = {wStart};
        float[] wFractionRef = {wOffset};
        adjustIndex(lastW, wIndexRef, wFractionRef);
        int wIndex = wIndexRef[0];
        float wFraction = wFractionRef[0];
        float wComplement = 1.0f - wFraction;
        float zComplement = 1.0f - zFraction;
        float yComplement = 1.0f - yFraction;
        float xComplement = 1.0f - xFraction;
        int baseIndex = (xIndex * this.cornerOffsets[1]) + (yIndex * this.cornerOffsets[2]) + (zIndex * this.cornerOffsets[4]) + (wIndex * this.cornerOffsets[8]);
        // quadrilinear weights of the sixteen cell corners
        float[] weights = {wComplement * zComplement * yComplement * xComplement, wComplement * zComplement * yComplement * xFraction, wComplement * zComplement * yFraction * xComplement, wComplement * zComplement * yFraction * xFraction, wComplement * zFraction * yComplement * xComplement, wComplement * zFraction * yComplement * xFraction, wComplement * zFraction * yFraction * xComplement, wComplement * zFraction * yFraction * xFraction, wFraction * zComplement * yComplement * xComplement, wFraction * zComplement * yComplement * xFraction, wFraction * zComplement * yFraction * xComplement, wFraction * zComplement * yFraction * xFraction, wFraction * zFraction * yComplement * xComplement, wFraction * zFraction * yComplement * xFraction, wFraction * zFraction * yFraction * xComplement, wFraction * zFraction * yFraction * xFraction};
        int outputCount = this.outputChannels & 0xff;
        for (int channel = 0; channel < outputCount; channel++) {
            float sum = 0.0f;
            for (int corner = 0; corner < 16; corner++) {
                // The sixteen products are summed in float. Each result is then clamped and
                // written over values from index 0, so values needs at least four entries and at
                // least as many entries as there are outputs.
                sum += this.table[(this.cornerOffsets[corner] + baseIndex) + channel] * weights[corner];
            }
            values[channel] = IccUtils.clampUnit(sum);
        }
    }
}
