/*
 * Describes an image for tiled encoding: its size, steps, component count, precision and
 * per-component sampling factors, plus the largest factors and scaled plane sizes derived from
 * them. Setters only store values. computeScaling must run after width, height, componentCount and
 * both index arrays are set; until then the maximum factors are zero and the scaled arrays are
 * null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;

public class TileLayout {
  private int width;
  private int height;
  private int horizontalStep;
  private int verticalStep;

  private int componentCount;
  private int bitDepth;
  /**
   * A value of zero makes TileCompositor write one scan per component; any other value writes a
   * single scan.
   */
  private int samplePrecision;

  private BlockInfo blockInfo;
  /**
   * Selects the bit reduction in TileDownscaler when the horizontal step is below 8: 0 shifts
   * samples right, and 1 masks them.
   */
  private int colorMode = 0;

  public int getWidth() {
    return this.width;
  }

  public void setWidth(int value) {
    this.width = value;
  }

  public int getHeight() {
    return this.height;
  }

  public void setHeight(int value) {
    this.height = value;
  }

  public int getHorizontalStep() {
    return this.horizontalStep;
  }

  public void setHorizontalStep(int value) {
    this.horizontalStep = value;
  }

  public int getVerticalStep() {
    return this.verticalStep;
  }

  public void setVerticalStep(int value) {
    this.verticalStep = value;
  }

  public int getComponentCount() {
    return this.componentCount;
  }

  public void setComponentCount(int value) {
    this.componentCount = value;
  }

  public int getBitDepth() {
    return this.bitDepth;
  }

  public void setBitDepth(int value) {
    this.bitDepth = value;
  }

  public int getSamplePrecision() {
    return this.samplePrecision;
  }

  public void setSamplePrecision(int value) {
    this.samplePrecision = value;
  }

  public BlockInfo getBlockInfo() {
    return this.blockInfo;
  }

  public void setBlockInfo(BlockInfo value) {
    this.blockInfo = value;
  }

  public int getColorMode() {
    return this.colorMode;
  }

  /**
   * Horizontal sampling factors, one per component, read as unsigned bytes; a factor of 0 would
   * make the divisions in computeScaling and TileDownscaler fail.
   */
  private byte[] xIndices;

  public byte[] getXIndices() {
    return this.xIndices;
  }

  public void setXIndices(byte[] value) {
    this.xIndices = value;
  }

  private byte[] yIndices;

  public byte[] getYIndices() {
    return this.yIndices;
  }

  public void setYIndices(byte[] value) {
    this.yIndices = value;
  }

  private byte maxXIndex;
  public byte maxYIndex;

  public byte getMaxXIndex() {
    return this.maxXIndex;
  }

  public byte getMaxYIndex() {
    return this.maxYIndex;
  }

  private int[] scaledXIndices;

  public int[] getScaledXIndices() {
    return this.scaledXIndices;
  }

  private int[] scaledYIndices;

  public int[] getScaledYIndices() {
    return this.scaledYIndices;
  }

  // Finds the largest sampling factors and derives each component's scaled size from them.
  public void computeScaling() {
    // Starting at 0 means that with no components both maxima stay 0.
    int maxXIndex = 0;
    int maxYIndex = 0;

    for (int i = 0; i < componentCount; ++i) {
      if ((getXIndices()[i] & 0xFF) > maxXIndex) {
        maxXIndex = getXIndices()[i] & 0xFF;
      }

      if ((getYIndices()[i] & 0xFF) > maxYIndex) {
        maxYIndex = getYIndices()[i] & 0xFF;
      }
    }

    // The maxima are stored as bytes; readers mask them with 0xFF, so factors up to 255 survive.
    this.maxXIndex = (byte) maxXIndex;
    this.maxYIndex = (byte) maxYIndex;

    scaledXIndices = new int[componentCount];
    scaledYIndices = new int[componentCount];

    for (int i = 0; i < componentCount; ++i) {
      // Each scaled size is factor times size over the maximum, via ceilDiv: a width of 100,
      // factor 1 and max 2 give 50 columns.
      getScaledXIndices()[i] = IntMath.ceilDiv((getXIndices()[i] & 0xFF) * width, maxXIndex);
      getScaledYIndices()[i] = IntMath.ceilDiv((getYIndices()[i] & 0xFF) * height, maxYIndex);
    }
  }
}
