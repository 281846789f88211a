/*
 * Holds an integer rectangle as four edges fixed at construction; left, top and right have
 * getters, bottom has none.
 */
package com.belvovio.viewer.internal.pdf.content;

public class IntRect
{
  private final int left;
  private final int top;
  private final int right;
  private final int bottom;
  
  public IntRect(int l, int t, int r, int b)
  {
    this.left = l;
    this.top = t;
    this.right = r;
    this.bottom = b;
  }
  
  public int getLeft()
  {
    return this.left;
  }
  
  public int getTop()
  {
    return this.top;
  }
  
  public int getRight()
  {
    return this.right;
  }
}
