/*
 * Holds a laid-out item's index, left and top position, visibility, width, height, depth and a
 * byte kind. All values are passed to the constructor and can be changed later through setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes6;

public class LayoutRecord
{
  private int index;
  private double left;
  private double top;
  private boolean visible;
  private double width;
  private double height;
  private double depth;
  /**
   * A signed byte with values from -128 to 127.
   */
  private byte kind;
  
  /**
   * Takes all eight values in field order. Several adjacent parameters are doubles, so swapped
   * width and height arguments still compile.
   */
  public LayoutRecord(int index, double left, double top, boolean visible, double width, double height, double depth, byte kind)
  {
    this.index = index;
    this.left = left;
    this.top = top;
    this.visible = visible;
    this.width = width;
    this.height = height;
    this.depth = depth;
    this.kind = kind;
  }
  
  public final int getIndex()
  {
    return this.index;
  }
  
  public final void setIndex(int value)
  {
    this.index = value;
  }
  
  public final double getLeft()
  {
    return this.left;
  }
  
  public final void setLeft(double value)
  {
    this.left = value;
  }
  
  public final double getTop()
  {
    return this.top;
  }
  
  public final void setTop(double value)
  {
    this.top = value;
  }
  
  public final boolean isVisible()
  {
    return this.visible;
  }
  
  public final void setVisible(boolean value)
  {
    this.visible = value;
  }
  
  public final double getWidth()
  {
    return this.width;
  }
  
  public final void setWidth(double value)
  {
    this.width = value;
  }
  
  public final double getHeight()
  {
    return this.height;
  }
  
  public final void setHeight(double value)
  {
    this.height = value;
  }
  
  public final double getDepth()
  {
    return this.depth;
  }
  
  public final void setDepth(double value)
  {
    this.depth = value;
  }
  
  public final byte getKind()
  {
    return this.kind;
  }
  
  public final void setKind(byte value)
  {
    this.kind = value;
  }
}
