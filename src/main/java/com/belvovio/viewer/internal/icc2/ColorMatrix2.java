/*
 * Applies a 3x3 matrix, optionally followed by a three-element offset, to a color triple in place.
 * Inputs and results are both clamped with IccUtils.clampUnit.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.core.engine.system.exceptions.ArgumentException2;

class ColorMatrix2
{
  private float[] values;

  public ColorMatrix2(float[] values)
  {
    if (values.length != 12 && values.length != 9)
      throw new ArgumentException2("Matrix can have 12 or 9 elements only");

    this.values = values;
  }

  /**
   * Elements 0..8 are read row by row, and with 12 elements the last three are added as offsets.
   * Only indices 0..2 of the argument are read and overwritten.
   */
  public void apply(float[] values)
  {
    float x = IccUtils.clampUnit(values[0]);
    float y = IccUtils.clampUnit(values[1]);
    float z = IccUtils.clampUnit(values[2]);
    float rx = this.values[0] * x + this.values[1] * y + this.values[2] * z;
    float ry = this.values[3] * x + this.values[4] * y + this.values[5] * z;
    float rz = this.values[6] * x + this.values[7] * y + this.values[8] * z;
    if (this.values.length == 12)
    {
      rx += this.values[9];
      ry += this.values[10];
      rz += this.values[11];
    }

    values[0] = IccUtils.clampUnit(rx);
    values[1] = IccUtils.clampUnit(ry);
    values[2] = IccUtils.clampUnit(rz);
  }
}
