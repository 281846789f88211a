/*
 * Mutable bag of gradient settings: an AffineMatrix, integer flags, count, offset, stride, length
 * and mode, float scale and opacity, and links to coefficient, sample, link-index and link
 * records. Every setter stores its argument as given, with no range checks and no copying of
 * referenced objects.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.AffineMatrix;

public class GradientBrushData extends Element2 {
  /**
   * Kept by reference, so changing the matrix after setBounds also changes what getBounds returns.
   */
  private AffineMatrix bounds;

  public final AffineMatrix getBounds() {
    return bounds;
  }

  public final void setBounds(AffineMatrix value) {
    bounds = value;
  }

  private int flags;

  public final int getFlags() {
    return flags;
  }

  public final void setFlags(int value) {
    flags = value;
  }

  /**
   * count, offset, stride and length are independent fields; nothing here checks them against each
   * other or against the size of stops or points.
   */
  private int count;

  public final int getCount() {
    return count;
  }

  public final void setCount(int value) {
    count = value;
  }

  private int offset;

  public final int getOffset() {
    return offset;
  }

  public final void setOffset(int value) {
    offset = value;
  }

  private float scale;

  public final float getScale() {
    return scale;
  }

  public final void setScale(float value) {
    scale = value;
  }

  private int stride;

  public final int getStride() {
    return stride;
  }

  public final void setStride(int value) {
    stride = value;
  }

  private int length;

  public final int getLength() {
    return length;
  }

  public final void setLength(int value) {
    length = value;
  }

  /**
   * Any float is accepted, including negatives and NaN.
   */
  private float opacity;

  public final float getOpacity() {
    return opacity;
  }

  public final void setOpacity(float value) {
    opacity = value;
  }

  private CoefficientRecord brushRef;

  public final CoefficientRecord getBrushRef() {
    return brushRef;
  }

  public final void setBrushRef(CoefficientRecord value) {
    brushRef = value;
  }

  private int mode;

  public final int getMode() {
    return mode;
  }

  public final void setMode(int value) {
    mode = value;
  }

  private SampleRecord stops;

  public final SampleRecord getStops() {
    return stops;
  }

  public final void setStops(SampleRecord value) {
    stops = value;
  }

  private LinkIndexRecord wrap;

  public final LinkIndexRecord getWrap() {
    return wrap;
  }

  public final void setWrap(LinkIndexRecord value) {
    wrap = value;
  }

  private LinkRecord points;

  public final LinkRecord getPoints() {
    return points;
  }

  public final void setPoints(LinkRecord value) {
    points = value;
  }
}
