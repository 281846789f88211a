/*
 * Holds a lookup grid and interpolates through it. readFrom or readTable loads a flat float table
 * holding outputChannels values for each grid point, and initOffsets precomputes the table
 * distance to each corner of a cell. interpolate then maps three unit-range inputs to outputs by
 * trilinear weighting. It reads both table and cornerOffsets, which start as null, so both loading
 * steps must come first. Every axis uses the same gridPoints count.
 */
package com.belvovio.viewer.internal.engine.imaging.library.runtime.transforms;

import com.belvovio.viewer.internal.color.icc.IccUtils;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccDataReader;
import com.belvovio.viewer.internal.engine.imaging.library.runtime.numerics.IntegerMath;

public class AdaptiveResampler {

    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridPoints;
    protected byte precision;
    protected byte[] padding = null;
    protected int[] cornerOffsets;
    protected float[] table;

    public AdaptiveResampler(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.precision = precision;
        this.table = null;
        this.cornerOffsets = null;
    }

    public static AdaptiveResampler create(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        return AntiDiagonalPaintContext.create(inputChannels, outputChannels, gridPoints, precision);
    }

    public void readFrom(IccDataReader binaryReader) {
        // Only the first of the sixteen per-axis counts is kept, so every axis is read as having
        // the same number of points.
        byte[] gridPointCounts = binaryReader.readBytes(16);
        this.precision = binaryReader.readByte();
        this.padding = binaryReader.readBytes(3);
        this.gridPoints = gridPointCounts[0];
        readTable(binaryReader);
    }

    public void readTable(IccDataReader iccDataReader) {
        // With one point lastX would be 0 and adjustIndex would step the index to -1, so at least
        // one full cell is required.
        if ((this.gridPoints & 0xff) < 2) {
            throw new ArgumentException2("CLUT must have at least two grid points");
        }
        // The entry count is points per axis raised to the input count, times outputs. For
        // example, 17 points, 3 inputs and 3 outputs give 4913 * 3 = 14739 floats. The range check
        // keeps the int cast below from wrapping.
        long tableSize = (long) (IntegerMath.pow(this.gridPoints & 0xffL, this.inputChannels & 0xff) * (this.outputChannels & 0xff));
        if (tableSize < 0 || tableSize > Integer.MAX_VALUE) {
            throw new ArgumentException2("CLUT table size is out of range");
        }
        // Precision 1 reads one byte per entry and precision 2 reads 16-bit values. Any other
        // precision returns without assigning table.
        switch (this.precision) {
            case 1:
                this.table = iccDataReader.readNormalizedBytes((int) tableSize);
                return;
            case 2:
                this.table = iccDataReader.readNormalizedShorts((int) tableSize);
                return;
            default:
                return;
        }
    }

    // table offsets of the eight corners of a grid cell
    public void initOffsets() {
        // Entries are stored with x varying slowest and the output channel fastest. Corner bit 0
        // adds the x step (outputs*points*points), bit 1 the y step (outputs*points) and bit 2 the
        // z step (outputs), which matches the order of the weights. With 17 points and 3 outputs
        // the steps are 867, 51 and 3.
        this.cornerOffsets = new int[8];
        this.cornerOffsets[0] = 0;
        this.cornerOffsets[1] = (this.outputChannels & 0xff) * (this.gridPoints & 0xff) * (this.gridPoints & 0xff);
        this.cornerOffsets[2] = (this.outputChannels & 0xff) * (this.gridPoints & 0xff);
        this.cornerOffsets[3] = this.cornerOffsets[1] + this.cornerOffsets[2];
        this.cornerOffsets[4] = this.outputChannels & 0xff;
        this.cornerOffsets[5] = this.cornerOffsets[4] + this.cornerOffsets[1];
        this.cornerOffsets[6] = this.cornerOffsets[4] + this.cornerOffsets[2];
        this.cornerOffsets[7] = this.cornerOffsets[6] + this.cornerOffsets[1];
    }

    public void interpolate(float[] values) {
        int inputCount = this.inputChannels & 0xff;
        for (int i = 0; i < inputCount; i++) {
            values[i] = IccUtils.clampUnit(values[i]);
        }
        int lastX = ((this.gridPoints & 0xff) - 1) & 0xff;
        int lastY = ((this.gridPoints & 0xff) - 1) & 0xff;
        int lastZ = ((this.gridPoints & 0xff) - 1) & 0xff;
        // With 17 points, an input of 1.0 lands on x = 16, the last grid point. adjustIndex then
        // moves it to cell 15 with fraction 1.0, so the upper corner 16 takes all the weight.
        float x = ((float) lastX) * values[0];
        float y = ((float) lastY) * values[1];
        float z = ((float) lastZ) * values[2];
        int xStart = TypeHelper.castToInt32(x);
        int yStart = TypeHelper.castToInt32(y);
        int zStart = TypeHelper.castToInt32(z);
        float xOffset = x - ((float) xStart);
        float yOffset = y - ((float) yStart);
        float zOffset = z - ((float) zStart);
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
        float zComplement = 1.0f - zFraction;
        float yComplement = 1.0f - yFraction;
        float xComplement = 1.0f - xFraction;
        int baseIndex = (xIndex * this.cornerOffsets[1]) + (yIndex * this.cornerOffsets[2]) + (zIndex * this.cornerOffsets[4]);
        // trilinear weights of the eight cell corners
        float[] weights = {zComplement * yComplement * xComplement, zComplement * yComplement * xFraction, zComplement * yFraction * xComplement, zComplement * yFraction * xFraction, zFraction * yComplement * xComplement, zFraction * yComplement * xFraction, zFraction * yFraction * xComplement, zFraction * yFraction * xFraction};
        int outputCount = this.outputChannels & 0xff;
        for (int channel = 0; channel < outputCount; channel++) {
            double sum = 0.0d;
            for (int corner = 0; corner < 8; corner++) {
                // Each output channel is a weighted sum over the eight corners, accumulated in
                // double. The inputs were already clamped in place, and the outputs overwrite
                // values from index 0, so the array must be as long as the larger of the input and
                // output counts.
                sum += (double) (this.table[(this.cornerOffsets[corner] + baseIndex) + channel] * weights[corner]);
            }
            values[channel] = IccUtils.clampUnit((float) sum);
        }
    }

    // keeps the last grid point inside the table by using the previous cell at full weight
    protected static void adjustIndex(int lastIndex, int[] index, float[] fraction) {
        // Index and fraction arrive as one-element arrays so that the caller sees both updates.
        if (index[0] == lastIndex) {
            index[0] = index[0] - 1;
            fraction[0] = 1.0f;
        }
    }
}
