/*
 * Parses a lookup tag that stores a fixed 9-element matrix, input tables, a CLUT and output tables
 * back to back. readGridPoints, readValues and getSlotCount set the layout; here they give 256
 * entries of 8-bit fractions and one slot, and can be overridden. setSize later decides from its
 * first argument whether the stored matrix is used or replaced.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class MatrixCurveTag extends TransformTagBase
{
  private byte precision;
  private float[] matrix7;

  @Override
  public void read(BinaryReader b)
  {
    tagSignature = TypeUtil.toInt(b.readUInt32(), 10);
    checkSignature();
    typeSignature = b.readUInt32();
    inputChannels = b.readByte();
    outputChannels = b.readByte();
    byte clutPrec = b.readByte();
    precision = b.readByte();
    matrix7 = b.readFixed16Array(9);
    int gridPointsC = readGridPoints(b);
    int gridPointsA = readGridPoints(b);
    readTables(getCurvesC(), b, gridPointsC);
    getClut(clutPrec, getSlotCount()).readTable(b);
    readTables(getCurvesA(), b, gridPointsA);
  }

  @Override
  protected void checkSignature()
  {
    // 'mft1'
    if (tagSignature != 1835430961)
      throw new TagTypeException();
  }

  /**
   * Each entry becomes a plain curve filled directly with gridPoints values read in sequence,
   * rather than being read through the curve's own read method.
   */
  private void readTables(Curve2[] curves, BinaryReader b, int gridPoints)
  {
    for (byte i = 0; TypeUtil.toInt(i, 6) < curves.length; i++)
    {
      // 'curv'
      curves[TypeUtil.toInt(i, 6)] = (Curve2) TagBase.createTag(1668641398);
      curves[TypeUtil.toInt(i, 6)].setCurveValues(readValues(b, gridPoints));
    }
  }

  /**
   * In the XYZ case the stored matrix is used only when neither B curves nor a matrix exist yet,
   * so a repeated call moves nothing. Otherwise the stored array is overwritten with a diagonal of
   * 1/65536 and zeros elsewhere. Both cases then record the dimensions in the base class.
   */
  @Override
  public void setSize(int dimension1, int dimension2)
  {
    // 'XYZ ': without B curves and matrix, the C curves act as B curves and the stored matrix is used
    if (dimension1 == 1482250784)
    {
      if (curvesB == null && peekMatrix() == null)
      {
	curvesB = curvesC;
	curvesC = null;
	getMatrix(matrix7);
      }
    }
    else
    {
      matrix7[8] = 1.0f / 65536;
      matrix7[4] = 1.0f / 65536;
      matrix7[0] = 1.0f / 65536;
      matrix7[0 + 7] = 0;
      matrix7[0 + 6] = 0;
      matrix7[0 + 5] = 0;
      matrix7[0 + 3] = 0;
      matrix7[0 + 2] = 0;
      matrix7[0 + 1] = 0;
    }
    super.setSize(dimension1, dimension2);
  }

  protected int readGridPoints(BinaryReader b)
  {
    return 256;
  }

  protected float[] readValues(BinaryReader b, int grid)
  {
    return b.readU8Fractions(TypeUtil.toInt(grid, 8));
  }

  protected byte getSlotCount()
  {
    return 1;
  }
}
