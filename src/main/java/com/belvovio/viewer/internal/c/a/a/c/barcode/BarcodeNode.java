/*
 * Holds a width, an int array of widths and an optional parent node, with getMaxWidth as its one
 * derived value.
 */
package com.belvovio.viewer.internal.c.a.a.c.barcode;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class BarcodeNode {
  private BarcodeNode parent;
  private int width;
  private int[] widths;

  public BarcodeNode() {
  }

  public BarcodeNode(int width) {
    this.setWidth(width);
  }

  public BarcodeNode getParent() {
    return parent;
  }

  public void setParent(BarcodeNode parent) {
    this.parent = parent;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int[] getWidths() {
    return widths;
  }

  public void setWidths(int[] widths) {
    this.widths = widths;
  }

  /**
   * Compares with the parent's own width only, not the parent's getMaxWidth; with no parent, 0
   * takes its place.
   */
  public int getMaxWidth() {
    return DoubleMath.max(this.getWidth(), this.getParent() != null ? this.getParent().getWidth() : 0);
  }
}
