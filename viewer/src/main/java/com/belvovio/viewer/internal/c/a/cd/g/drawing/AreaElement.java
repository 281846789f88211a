/*
 * Container element holding an ObjectRecord link, an integer rectangle given as xMin, yMin, xMax
 * and yMax, and int flags.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class AreaElement extends ContainerElement {
  private ObjectRecord meta;

  public final ObjectRecord getMeta() {
    return meta;
  }

  public final void setMeta(ObjectRecord value) {
    meta = value;
  }

  /**
   * The four bounds are set independently, and nothing ensures xMin ≤ xMax or yMin ≤ yMax, so a
   * caller that needs an ordered box must order the values itself.
   */
  private int xMin;

  public final int getXMin() {
    return xMin;
  }

  public final void setXMin(int value) {
    xMin = value;
  }

  private int yMin;

  public final int getYMin() {
    return yMin;
  }

  public final void setYMin(int value) {
    yMin = value;
  }

  private int xMax;

  public final int getXMax() {
    return xMax;
  }

  public final void setXMax(int value) {
    xMax = value;
  }

  private int yMax;

  public final int getYMax() {
    return yMax;
  }

  public final void setYMax(int value) {
    yMax = value;
  }

  private int flags;

  public final int getFlags() {
    return flags;
  }

  public final void setFlags(int value) {
    flags = value;
  }
}
