/*
 * A mutable holder for image-level header values: precision, image and tile offsets and sizes,
 * component labels, per-tile sizes, a palette flag, a compression flag and the coding settings.
 * Only this package can construct it. The constructor fixes compressed and codingParams, and every
 * other field keeps its Java default (0, null or false) until its setter is called.
 */
package com.belvovio.viewer.internal.drawing.core.ps.internal.codestream;

import com.belvovio.viewer.internal.drawing.core.ps.internal.model.LabelSize;
import com.belvovio.viewer.internal.drawing.core.ps.internal.settings.CodestreamSettings;

public class ImageHeader {

  private int precision;

  /**
   * Offsets and sizes are stored exactly as given. Nothing here checks that sizes are positive or
   * that offsets fall within them.
   */
  private long xOffset;
  private long yOffset;

  private long xSize;
  private long ySize;

  /**
   * Both arrays are stored and returned as the same reference, so later changes a caller makes to
   * labels or tiles show through this header.
   */
  private String[] labels;
  private long tileXOffset;
  private long tileYOffset;
  private LabelSize[] tiles;

  private CodestreamSettings codingParams;
  
  private boolean hasPalette;

  private boolean compressed;

  /**
   * The caller's settings object is kept by reference. codingParams and compressed can still be
   * replaced later through their setters.
   */
  ImageHeader(final boolean compressed, final CodestreamSettings codingParams) {
    super();
    this.compressed = compressed;
    this.codingParams = codingParams;
  }

  public int getPrecision() {
    return precision;
  }

  public void setPrecision(final int precision) {
    this.precision = precision;
  }

  public long getXOffset() {
    return xOffset;
  }

  public void setXOffset(final long xOffset) {
    this.xOffset = xOffset;
  }

  public long getYOffset() {
    return yOffset;
  }

  public void setYOffset(final long yOffset) {
    this.yOffset = yOffset;
  }

  public long getXSize() {
    return xSize;
  }

  public void setXSize(final long xSize) {
    this.xSize = xSize;
  }

  public long getYSize() {
    return ySize;
  }

  public void setYSize(final long ySize) {
    this.ySize = ySize;
  }

  public String[] getLabels() {
    return labels;
  }

  public void setLabels(final String[] labels) {
    this.labels = labels;
  }

  public long getTileXOffset() {
    return tileXOffset;
  }

  public void setTileXOffset(final long tileXOffset) {
    this.tileXOffset = tileXOffset;
  }

  public long getTileYOffset() {
    return tileYOffset;
  }

  public void setTileYOffset(final long tileYOffset) {
    this.tileYOffset = tileYOffset;
  }

  public LabelSize[] getTiles() {
    return tiles;
  }

  public void setTiles(final LabelSize[] tiles) {
    this.tiles = tiles;
  }

  public CodestreamSettings getCodingParams() {
    return codingParams;
  }

  public void setCodingParams(final CodestreamSettings codingParams) {
    this.codingParams = codingParams;
  }

  public boolean isHasPalette() {
    return hasPalette;
  }

  public void setHasPalette(final boolean hasPalette) {
    this.hasPalette = hasPalette;
  }

  /**
   * Starts as the constructor argument; setCompressed can overwrite it at any time.
   */
  public boolean isCompressed() {
    return compressed;
  }

  public void setCompressed(final boolean compressed) {
    this.compressed = compressed;
  }

}
