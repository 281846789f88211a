/*
 * Block with write-only float left and top values, stored unchecked and unreadable here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class PointRecord extends AbstractBlock {
  private float left;

  public final void setLeft(float value) {
    left = value;
  }

  private float top;

  public final void setTop(float value) {
    top = value;
  }
}
