/*
 * Holds whether a shape is invalidated and its origin index, with two string constants whose names
 * match those fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paths2;

public final class ShapeState
{
  /**
   * Each constant's value is its own camel-case key string.
   */
  public static final String KEY_SHAPE_INVALIDATED = "keyShapeInvalidated";
  public static final String KEY_ORIGIN_INDEX = "keyOriginIndex";
  private boolean shapeInvalidated;
  private int originIndex;
  
  /**
   * Both fields must be supplied; there is no default constructor.
   */
  public ShapeState(boolean pShapeInvalidated, int pOriginIndex)
  {
    this.shapeInvalidated = pShapeInvalidated;
    this.originIndex = pOriginIndex;
  }
  
  public final boolean isShapeInvalidated()
  {
    return this.shapeInvalidated;
  }
  
  public final void setShapeInvalidated(boolean value)
  {
    this.shapeInvalidated = value;
  }
  
  public final int getOriginIndex()
  {
    return this.originIndex;
  }
  
  public final void setOriginIndex(int value)
  {
    this.originIndex = value;
  }
}
