/*
 * Interpolates a four-input color lookup table quadrilinearly, reusing the reading logic of the
 * three-input base class. computeOffsets must run before interpolate. It checks that the table
 * holds outputChannels × grid⁴ entries and fills 16 offsets, one for each corner of a grid cell.
 * interpolate then scales each input onto the grid, finds the cell and the fractions inside it,
 * and blends the 16 corner entries into the first outputChannels slots of values.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents multi-dimensional color lookup table.
 */
class ColorLookupTable4D extends ColorLookupTable {
public ColorLookupTable4D(byte inChannels, byte outChannels, byte gridPoints, byte tableType) {
super(inChannels, outChannels, gridPoints, tableType);
}
@Override
public void computeOffsets() {
int grid = TypeHelper.toInt(gridPoints, 6);
// The product is kept in a long so that large grids are compared without int overflow. For
// example, with 3 outputs and 9 grid points, 3·9⁴ = 19683 entries are needed.
long required = TypeHelper.toInt(outputChannels, 6);
for (int n = 0; n < 4; n++) {
required *= grid;
}
// A grid of fewer than 2 points is rejected because interpolation needs at least one cell. With 1
// point, ClampIndex would push the index to -1.
if (table != null && (grid < 2 || table.length < required)) {
throw new ProfileFormatException();
}
// Offset n selects a corner by its bits: bit 0 steps input 0, bit 1 input 1, bit 2 input 2, and
// bit 3 input 3. This matches the factor order in weights.
offsets = new int[16];
offsets[0] = 0;
// These are the strides: [1] = out·g³, [2] = out·g², [4] = out·g, and [8] = out. With out 3 and g
// 9, they are 2187, 243, 27 and 3.
offsets[1] = TypeHelper.toInt(outputChannels, 6) * TypeHelper.toInt(gridPoints, 6) * TypeHelper.toInt(gridPoints, 6) * TypeHelper.toInt(gridPoints, 6);
offsets[2] = TypeHelper.toInt(outputChannels, 6) * TypeHelper.toInt(gridPoints, 6) * TypeHelper.toInt(gridPoints, 6);
offsets[3] = offsets[2] + offsets[1];
offsets[4] = TypeHelper.toInt(outputChannels, 6) * TypeHelper.toInt(gridPoints, 6);
offsets[5] = offsets[4] + offsets[1];
offsets[6] = offsets[4] + offsets[2];
offsets[7] = offsets[4] + offsets[3];
offsets[8] = TypeHelper.toInt(outputChannels, 6);
offsets[9] = offsets[8] + offsets[1];
offsets[10] = offsets[8] + offsets[2];
offsets[11] = offsets[8] + offsets[3];
offsets[12] = offsets[8] + offsets[4];
offsets[13] = offsets[8] + offsets[5];
offsets[14] = offsets[8] + offsets[6];
offsets[15] = offsets[8] + offsets[7];
}
/** Interpolates the table quadrilinearly at the given input values and writes the output values back. */
@Override
public void interpolate(float[] values) {
byte z0 = (byte)(TypeHelper.toInt(gridPoints, 6) - 1);
byte z1 = (byte)(TypeHelper.toInt(gridPoints, 6) - 1);
byte z2 = (byte)(TypeHelper.toInt(gridPoints, 6) - 1);
byte z3 = (byte)(TypeHelper.toInt(gridPoints, 6) - 1);
float r0 = ColorUtil.clamp01(values[0]) * TypeHelper.convertByte(z0, 6);
float r1 = ColorUtil.clamp01(values[1]) * TypeHelper.convertByte(z1, 6);
float r2 = ColorUtil.clamp01(values[2]) * TypeHelper.convertByte(z2, 6);
float r3 = ColorUtil.clamp01(values[3]) * TypeHelper.convertByte(z3, 6);
// x is the integer cell coordinate and rx the remainder left inside the cell.
int x0 = TypeHelper.toInt(r0, 13);
int x1 = TypeHelper.toInt(r1, 13);
int x2 = TypeHelper.toInt(r2, 13);
int x3 = TypeHelper.toInt(r3, 13);
float rx0 = r0 - x0;
float rx1 = r1 - x1;
float rx2 = r2 - x2;
float rx3 = r3 - x3;
int[] gridIndex0 = {x0};
float[] fraction0 = {rx0};
// An input of exactly 1.0 lands on the last grid point. With g 9, r is 8, so the index becomes 7
// with fraction 1, and index + offset stays inside the table.
ClampIndex(z0, gridIndex0, fraction0);
int gx0 = gridIndex0[0];
float px0 = fraction0[0];
int[] gridIndex1 = {x1};
float[] fraction1 = {rx1};
ClampIndex(z1, gridIndex1, fraction1);
int gx1 = gridIndex1[0];
float px1 = fraction1[0];
int[] gridIndex2 = {x2};
float[] fraction2 = {rx2};
ClampIndex(z2, gridIndex2, fraction2);
int gx2 = gridIndex2[0];
float px2 = fraction2[0];
int[] gridIndex3 = {x3};
float[] fraction3 = {rx3};
ClampIndex(z3, gridIndex3, fraction3);
int gx3 = gridIndex3[0];
float px3 = fraction3[0];
float qx0 = (1 - px0);
float qx1 = (1 - px1);
float qx2 = (1 - px2);
float qx3 = (1 - px3);
// This is the table position of the cell's lowest corner; adding offsets[n] reaches each other
// corner.
int index = (((gx0 * offsets[1]) + (gx1 * offsets[2])) + (gx2 * offsets[4])) + (gx3 * offsets[8]);
float[] weights = {
(qx3 * qx2 * qx1 * qx0),
(qx3 * qx2 * qx1 * px0),
(qx3 * qx2 * px1 * qx0),
(qx3 * qx2 * px1 * px0),
(qx3 * px2 * qx1 * qx0),
(qx3 * px2 * qx1 * px0),
(qx3 * px2 * px1 * qx0),
(qx3 * px2 * px1 * px0),
(px3 * qx2 * qx1 * qx0),
(px3 * qx2 * qx1 * px0),
(px3 * qx2 * px1 * qx0),
(px3 * qx2 * px1 * px0),
(px3 * px2 * qx1 * qx0),
(px3 * px2 * qx1 * px0),
(px3 * px2 * px1 * qx0),
(px3 * px2 * px1 * px0)
};
// Writing back into values is possible because all inputs were read into r0–r3 first. values needs
// at least max(4, outputChannels) slots.
for (int m = 0; m < TypeHelper.toInt(outputChannels, 6); ++m) {
float val = 0;
for (int n = 0; n < 16; ++n) {
val += table[index + offsets[n] + m] * weights[n];
}
values[m] = ColorUtil.clamp01(val);
}
}
}
