/*
 * Holds an index, count, offset and byte mode with plain accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes6;

public class Attributes {
  private int index;
  private int count;
  private int offset;
  /**
   * A signed byte, so values range from -128 to 127.
   */
  private byte mode;
  
  public final int getIndex()
  {
    return this.index;
  }
  
  public final void setIndex(int value)
  {
    this.index = value;
  }
  
  public final int getCount()
  {
    return this.count;
  }
  
  public final void setCount(int value)
  {
    this.count = value;
  }
  
  public final int getOffset()
  {
    return this.offset;
  }
  
  public final void setOffset(int value)
  {
    this.offset = value;
  }
  
  public final byte getMode()
  {
    return this.mode;
  }
  
  public final void setMode(byte value)
  {
    this.mode = value;
  }
}
