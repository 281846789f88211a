package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents a multi-dimensional color lookup table.
 */
class ColorLookupTable {
/** Bytes before the multi-dimensional LUT. */
protected byte[] prefix = null;
/** Number of input channels. */
protected byte inputChannels;
/** Number of output channels. */
protected byte outputChannels;
/** Number of grid points. */
protected byte gridPoints;
/** Table element type. */
protected byte tableType;
/** Table entries, indexed by grid position and output channel. */
protected float[] table;
/** Index offsets. */
protected int[] offsets;
/**
 * Creates a color lookup table instance with the appropriate number
 * of input and output channels.
 * @param inputChannels The number of input channels.
 * @param outputChannels The number of output channels.
 * @param gridPoints The number of grid points.
 * @param tableType Table element type.
 * @return A color lookup table for the given number of input channels.
 */
public static ColorLookupTable create(byte inputChannels, byte outputChannels, byte gridPoints, byte tableType) {
{
// The input channel count selects the 3D or the 4D implementation.
return ColorLookupTableFactory.create(inputChannels, outputChannels, gridPoints, tableType);
}
}
public ColorLookupTable(byte inputChannels, byte outputChannels, byte gridPoints,
byte tableType) {
{
this.inputChannels = inputChannels;
this.outputChannels = outputChannels;
this.gridPoints = gridPoints;
this.tableType = tableType;
table = null;
offsets = null;
}
}
/**
 * Reads the ColorLookupTable values from a profile.
 * @param reader The binary ProfileDataReader to read from.
 */
public void read(ProfileDataReader reader) {
{
// Reads a 20-byte header: 16 grid-size bytes, one type byte and 3 prefix bytes. Only the first
// grid size is used, so every dimension shares it.
byte[] gridSizes = reader.readBytes(16);
this.tableType = reader.readByte();
this.prefix = reader.readBytes(3);
this.gridPoints = gridSizes[0];
readTable(reader);
}
}
/**
 * Reads the table using the grid point and component channels properties.
 * @param reader The binary ProfileDataReader to read from.
 */
public void readTable(ProfileDataReader reader) {
{
// Entries = gridPoints ^ inputChannels * outputChannels. For example, 17 points, 3 inputs and 3
// outputs give 4913 * 3 = 14739. The power is computed in double so the check below catches values
// beyond int range.
double gridEntries = MathHelper.pow(TypeHelper.toDouble(this.gridPoints,6), TypeHelper.toDouble(this.inputChannels,6));
if (gridEntries * TypeHelper.toInt(this.outputChannels,6) > Integer.MAX_VALUE) {
throw new ProfileFormatException();
}
int entryCount = TypeHelper.toInt(gridEntries,14) * TypeHelper.toInt(this.outputChannels,6);
// Type 1 reads one normalized byte per entry and type 2 one normalized 16-bit value. Type 0 and
// any other value leave the table null.
switch (this.tableType) {
case 1:
this.table = reader.readNormalizedBytes(entryCount);
break;
case 2:
this.table = reader.readNormalizedUInt16s(entryCount);
break;
default:
case 0:
break;
}
}
}
/**
 * Requires at least 2 grid points and a table of outputChannels * grid^3 entries, so every corner
 * that interpolate reads stays inside it.
 */
public void computeOffsets() {
int grid = TypeHelper.toInt(gridPoints, 6);
long required = TypeHelper.toInt(outputChannels, 6);
for (int n = 0; n < 3; n++) {
required *= grid;
}
if (table != null && (grid < 2 || table.length < required)) {
throw new ProfileFormatException();
}
// Corner n of a cell is reached by adding offsets[n]. Bit 0 steps the first input, bit 1 the
// second and bit 2 the third. With 3 outputs and 17 points the strides are 867, 51 and 3.
offsets = new int[8];
offsets[0] = 0;
offsets[1] = TypeHelper.toInt(outputChannels, 6) * TypeHelper.toInt(gridPoints, 6) * TypeHelper.toInt(gridPoints, 6);
offsets[2] = TypeHelper.toInt(outputChannels, 6) * TypeHelper.toInt(gridPoints, 6);
offsets[3] = offsets[1] + offsets[2];
offsets[4] = TypeHelper.toInt(outputChannels, 6);
offsets[5] = offsets[4] + offsets[1];
offsets[6] = offsets[4] + offsets[2];
offsets[7] = offsets[6] + offsets[1];
}
/** Interpolates the table trilinearly at the given input values and writes the output values back. */
public void interpolate(float[] values) {
for (int n = 0; n < TypeHelper.toInt(inputChannels, 6); ++n) {
values[n] = ColorUtil.clamp01(values[n]);
}
// Inputs are clamped to [0, 1], so each scaled position lies in 0..gridPoints-1.
byte maxIndex1 = (byte)(TypeHelper.toInt(gridPoints, 6) - 1);
byte maxIndex2 = (byte)(TypeHelper.toInt(gridPoints, 6) - 1);
byte maxIndex3 = (byte)(TypeHelper.toInt(gridPoints, 6) - 1);
float r0 = values[0] * TypeHelper.convertByte(maxIndex1, 6);
float r1 = values[1] * TypeHelper.convertByte(maxIndex2, 6);
float r2 = values[2] * TypeHelper.convertByte(maxIndex3, 6);
int x0 = TypeHelper.toInt(r0, 13);
int x1 = TypeHelper.toInt(r1, 13);
int x2 = TypeHelper.toInt(r2, 13);
float rx0 = r0 - x0;
float rx1 = r1 - x1;
float rx2 = r2 - x2;
int[] gridIndex0 = {x0};
float[] fraction0 = {rx0};
// An input of exactly 1 lands on the last grid point. It is moved into the last cell with fraction
// 1, so that cell's upper corner stays in range.
ClampIndex(maxIndex1, gridIndex0, fraction0);
int gx0 = gridIndex0[0];
float px0 = fraction0[0];
int[] gridIndex1 = {x1};
float[] fraction1 = {rx1};
ClampIndex(maxIndex2, gridIndex1, fraction1);
int gx1 = gridIndex1[0];
float px1 = fraction1[0];
int[] gridIndex2 = {x2};
float[] fraction2 = {rx2};
ClampIndex(maxIndex3, gridIndex2, fraction2);
int gx2 = gridIndex2[0];
float px2 = fraction2[0];
float qx0 = (1 - px0);
float qx1 = (1 - px1);
float qx2 = (1 - px2);
int index = ((gx0 * offsets[1]) + (gx1 * offsets[2])) + (gx2 * offsets[4]);
// Weight n pairs with offsets[n]. A set bit uses the fraction p and a clear bit its complement q;
// the eight weights sum to 1.
float[] weights = {
(qx2 * qx1 * qx0),
(qx2 * qx1 * px0),
(qx2 * px1 * qx0),
(qx2 * px1 * px0),
(px2 * qx1 * qx0),
(px2 * qx1 * px0),
(px2 * px1 * qx0),
(px2 * px1 * px0)
};
// Outputs overwrite values[0..outputChannels-1], so values must hold at least as many entries as
// the larger of the input and output counts.
for (int m = 0; m < TypeHelper.toInt(outputChannels, 6); ++m) {
double val = 0;
for (int n = 0; n < 8; ++n) {
val += table[index + offsets[n] + m] * weights[n];
}
values[m] = ColorUtil.clamp01((float)(val));
}
}
/** Moves an index on the last grid point one cell down and sets its fraction to 1. */
protected static void ClampIndex(byte maxIndex, int[] x, float[] rx) {
if (x[0] == TypeHelper.toInt(maxIndex, 6)) {
--x[0];
rx[0] = 1;
}
}
}
