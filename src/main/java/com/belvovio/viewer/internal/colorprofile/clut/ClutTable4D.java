/*
 * Looks up colours for four inputs over one grid shared by all axes, reusing the base class to
 * read the table and to clamp the cell index. After read fills table, computeOffsets must run
 * before interpolate, because interpolate reaches every table entry through offsets. interpolate
 * clamps the input entries, scales each one onto the grid, and finds the grid cell and the
 * fraction along each axis. It then weights the 16 corners of that cell and sums them for each
 * output channel, writing the results back over pixel from index 0. pixel therefore needs at least
 * four entries and at least one per output channel.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.bundled.imaging.engine.runtime.conversion.TypeHelper;

/**
 * This class represents a 4-dimensional CLUT table
 */
class ClutTable4D extends ClutTable {
  /**
   * Creates a new instance of 4D CLUT table
   *
   * @param inputChannels  Number of input channels
   * @param outputChannels Number of output channels
   * @param gridPoints     Number of grid points
   * @param dataType       Data type
   */
  public ClutTable4D(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
    // Only the sizes are stored here; table and offsets stay null until read and computeOffsets
    // fill them.
    super(inputChannels, outputChannels, gridPoints, dataType);
  }

  /**
   * Computes offsets
   */
  public void computeOffsets() {
    // offset table
    this.offsets = new int[16];
    // prepare offsets
    this.offsets[0] = 0;
    // These are the strides of the four input axes: the first input varies slowest and the output
    // channels sit interleaved innermost. With 3 outputs and 17 grid points, offsets[1] =
    // 3*17*17*17 = 14739, offsets[2] = 867, offsets[4] = 51 and offsets[8] = 3.
    this.offsets[1] = TypeHelper.unboxToInt(this.outputChannels, 6) * TypeHelper.unboxToInt(this.gridPoints, 6) * TypeHelper.unboxToInt(this.gridPoints, 6) * TypeHelper.unboxToInt(this.gridPoints, 6);
    this.offsets[2] = TypeHelper.unboxToInt(this.outputChannels, 6) * TypeHelper.unboxToInt(this.gridPoints, 6) * TypeHelper.unboxToInt(this.gridPoints, 6);
    // Each remaining entry adds the strides for the set bits of its index (bit 0 = offsets[1], bit
    // 1 = offsets[2], bit 2 = offsets[4], bit 3 = offsets[8]), so offsets[n] reaches corner n of a
    // cell; in the example offsets[3] = 867 + 14739 = 15606.
    this.offsets[3] = this.offsets[2] + this.offsets[1];
    this.offsets[4] = TypeHelper.unboxToInt(this.outputChannels, 6) * TypeHelper.unboxToInt(this.gridPoints, 6);
    this.offsets[5] = this.offsets[4] + this.offsets[1];
    this.offsets[6] = this.offsets[4] + this.offsets[2];
    this.offsets[7] = this.offsets[4] + this.offsets[3];
    // offsets[8] is the stride of the fastest-moving axis and equals the output channel count;
    // entries 9 to 15 add it to entries 1 to 7.
    this.offsets[8] = TypeHelper.unboxToInt(this.outputChannels, 6);
    this.offsets[9] = this.offsets[8] + this.offsets[1];
    this.offsets[10] = this.offsets[8] + this.offsets[2];
    this.offsets[11] = this.offsets[8] + this.offsets[3];
    this.offsets[12] = this.offsets[8] + this.offsets[4];
    this.offsets[13] = this.offsets[8] + this.offsets[5];
    this.offsets[14] = this.offsets[8] + this.offsets[6];
    this.offsets[15] = this.offsets[8] + this.offsets[7];
  }

  /**
   * Looks up values on this table
   *
   * @param pixel Pixel
   */
  public void interpolate(float[] pixel) {
    // do pixel clipping
    for (int index = 0; index < TypeHelper.unboxToInt(this.inputChannels, 6); index++)
      pixel[index] = ColorUtils.clampUnit(pixel[index]);
    // grid ranges
    byte cIDX = (byte) (TypeHelper.unboxToInt(this.gridPoints, 6) - 1);
    // All four axes share one grid size, so each last index is gridPoints - 1.
    byte mIDX = (byte) (TypeHelper.unboxToInt(this.gridPoints, 6) - 1);
    byte yIDX = (byte) (TypeHelper.unboxToInt(this.gridPoints, 6) - 1);
    byte kIDX = (byte) (TypeHelper.unboxToInt(this.gridPoints, 6) - 1);
    // compute range
    float cRange = pixel[0] * TypeHelper.byteToFloat(cIDX, 6);
    // Scaling maps each input onto grid coordinates; with 17 grid points an input of 1.0 becomes
    // 16.0, the last grid point.
    float mRange = pixel[1] * TypeHelper.byteToFloat(mIDX, 6);
    float yRange = pixel[2] * TypeHelper.byteToFloat(yIDX, 6);
    float kRange = pixel[3] * TypeHelper.byteToFloat(kIDX, 6);
    // calculate grid cube index
    int cubeIndex0 = TypeHelper.unboxToInt(cRange, 13);
    // The whole-number part of each grid position selects the cell, and the remainder taken below
    // is the fraction within it.
    int cubeIndex1 = TypeHelper.unboxToInt(mRange, 13);
    int cubeIndex2 = TypeHelper.unboxToInt(yRange, 13);
    int cubeIndex3 = TypeHelper.unboxToInt(kRange, 13);
    // compute fraction
    float fraction0 = cRange - cubeIndex0;
    float fraction1 = mRange - cubeIndex1;
    float fraction2 = yRange - cubeIndex2;
    float fraction3 = kRange - cubeIndex3;
    // clamp cube index and fraction
    int[] _cInt = new int[]{cubeIndex0};
    float[] _cFloat = new float[]{fraction0};
    // An input on the last grid point (index 16 in the example) is moved back to index 15 with
    // fraction 1, so the cell's upper corner stays inside the table and receives all of the
    // weight.
    ClutTable.adjustIndex(cIDX, _cInt, _cFloat);
    cubeIndex0 = _cInt[0];
    fraction0 = _cFloat[0];
    _cInt = new int[]{cubeIndex1};
    _cFloat = new float[]{fraction1};
    ClutTable.adjustIndex(mIDX, _cInt, _cFloat);
    cubeIndex1 = _cInt[0];
    fraction1 = _cFloat[0];
    _cInt = new int[]{cubeIndex2};
    _cFloat = new float[]{fraction2};
    ClutTable.adjustIndex(yIDX, _cInt, _cFloat);
    cubeIndex2 = _cInt[0];
    fraction2 = _cFloat[0];
    _cInt = new int[]{cubeIndex3};
    _cFloat = new float[]{fraction3};
    ClutTable.adjustIndex(kIDX, _cInt, _cFloat);
    cubeIndex3 = _cInt[0];
    fraction3 = _cFloat[0];
    // compute reverse fraction
    float rfraction0 = 1.0f - fraction0;
    float rfraction1 = 1.0f - fraction1;
    float rfraction2 = 1.0f - fraction2;
    float rfraction3 = 1.0f - fraction3;
    // compute initial index
    int index = cubeIndex0 * this.offsets[1] + cubeIndex1 * this.offsets[2] + cubeIndex2 * this.offsets[4] + cubeIndex3 * this.offsets[8];
    // compute cube weights
    float[] weights = new float[16];
    // Weight n takes fraction k when bit k of n is set and its complement otherwise, which matches
    // the corner layout of offsets, so the 16 weights add up to 1. The loop below reads table at
    // the lowest corner plus offsets[n] plus the output channel, adds the weighted values in float
    // and clamps the sum.
    weights[0] = rfraction3 * rfraction2 * rfraction1 * rfraction0;
    weights[1] = rfraction3 * rfraction2 * rfraction1 * fraction0;
    weights[2] = rfraction3 * rfraction2 * fraction1 * rfraction0;
    weights[3] = rfraction3 * rfraction2 * fraction1 * fraction0;
    weights[4] = rfraction3 * fraction2 * rfraction1 * rfraction0;
    weights[5] = rfraction3 * fraction2 * rfraction1 * fraction0;
    weights[6] = rfraction3 * fraction2 * fraction1 * rfraction0;
    weights[7] = rfraction3 * fraction2 * fraction1 * fraction0;
    weights[8] = fraction3 * rfraction2 * rfraction1 * rfraction0;
    weights[9] = fraction3 * rfraction2 * rfraction1 * fraction0;
    weights[10] = fraction3 * rfraction2 * fraction1 * rfraction0;
    weights[11] = fraction3 * rfraction2 * fraction1 * fraction0;
    weights[12] = fraction3 * fraction2 * rfraction1 * rfraction0;
    weights[13] = fraction3 * fraction2 * rfraction1 * fraction0;
    weights[14] = fraction3 * fraction2 * fraction1 * rfraction0;
    weights[15] = fraction3 * fraction2 * fraction1 * fraction0;
    // interpolate output values
    for (int index2 = 0; index2 < TypeHelper.unboxToInt(this.outputChannels, 6); index2++) {
      // compute component value
      float value = 0;
      // compute value
      for (int index3 = 0; index3 < 16; index3++)
        value += (this.table[index + this.offsets[index3] + index2] * weights[index3]);
      // store value to pixel
      pixel[index2] = ColorUtils.clampUnit(value);
    }
  }
}
