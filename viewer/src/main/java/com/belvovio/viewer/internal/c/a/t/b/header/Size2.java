/*
 * Width and height pair set once in the constructor; values are kept as given, with no check on
 * their range.
 */
package com.belvovio.viewer.internal.c.a.t.b.header;

public class Size2 {
  private int width;
  private int height;

  public Size2(int width1, int height1) {
    width = width1;
    height = height1;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
