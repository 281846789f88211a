/*
 * Block with write-only integer width and height; the values cannot be read back here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class ExtentBlock extends AbstractBlock {
  private int width;

  public final void setWidth(int value) {
    width = value;
  }

  private int height;

  public final void setHeight(int value) {
    height = value;
  }
}
