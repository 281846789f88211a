/*
 * Shared state for lookup-type tags: channel counts, optional A, B and C curve sets, a CLUT and a
 * matrix. The get methods create an element on first call, while the peek methods return the field
 * as is, possibly null. Channel counts must be set before any get call, since they fix array
 * lengths.
 */
package com.belvovio.viewer.internal.icc2;

abstract class TransformTagBase extends TagBase
{
  protected boolean inverse = true;
  protected byte inputChannels = 0;
  protected byte outputChannels = 0;
  private int dimensionX = 0x3F3F3F3F;
  private int dimensionY = 0x3F3F3F3F;

  protected Curve2[] curvesA = null;
  private ClutTable clut = null;

  protected Curve2[] curvesB = null;
  private ColorMatrix2 matrix = null;

  protected Curve2[] curvesC = null;

  /**
   * With inverse true, A curves get outputChannels entries and B and C curves get inputChannels.
   * For example, 3 inputs and 4 outputs give 4 A curves and 3 B curves.
   */
  public Curve2[] getCurvesA()
  {
    if (curvesA == null)
      curvesA = new Curve2[!inverse ? inputChannels : outputChannels];

    return curvesA;
  }

  public ClutTable getClut(byte gridPoints, byte slotCount)
  {
    if (clut == null)
      clut = ClutTable.create(inputChannels, outputChannels, gridPoints, slotCount);

    return clut;
  }

  public Curve2[] getCurvesB()
  {
    if (curvesB == null)
      curvesB = new Curve2[inverse ? inputChannels : outputChannels];

    return curvesB;
  }

  /**
   * As with getClut, the arguments matter only on the first call; later calls return the existing
   * object whatever is passed.
   */
  public ColorMatrix2 getMatrix(float[] matrix9)
  {
    if (matrix == null)
      matrix = new ColorMatrix2(matrix9);

    return matrix;
  }

  public Curve2[] getCurvesC()
  {
    if (curvesC == null)
      curvesC = new Curve2[inverse ? inputChannels : outputChannels];

    return curvesC;
  }

  public void setSize(int dimension1, int dimension2)
  {
    dimensionX = dimension1;
    dimensionY = dimension2;
  }

  public boolean isInverse()
  {
    return inverse;
  }

  public byte getOutputChannels()
  {
    return outputChannels;
  }

  public Curve2[] peekCurvesA()
  {
    return curvesA;
  }

  public Curve2[] peekCurvesB()
  {
    return curvesB;
  }

  public Curve2[] peekCurvesC()
  {
    return curvesC;
  }

  public ClutTable peekClut()
  {
    return clut;
  }

  public ColorMatrix2 peekMatrix()
  {
    return matrix;
  }

  public boolean isLinear()
  {
    return false;
  }
}
