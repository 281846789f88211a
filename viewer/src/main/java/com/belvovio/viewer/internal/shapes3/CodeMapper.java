/*
 * Integer helpers for codes and sizes: most return their argument unchanged, and three remap a
 * single code value.
 */
package com.belvovio.viewer.internal.shapes3;

class CodeMapper
{
  public static int keepIndex(int index)
  {
    return index;
  }
  
  public static int keepCount(int count)
  {
    return count;
  }
  
  /**
   * mapFourToZero undoes this for every input except 4, which it turns into 0.
   */
  public static int mapZeroToFour(int code)
  {
    return code == 0 ? 4 : code;
  }
  
  public static int mapFourToZero(int code)
  {
    return code == 4 ? 0 : code;
  }
  
  /**
   * Only 0 changes; 1 and every other value pass through unchanged.
   */
  public static int mapZeroToOne(int code)
  {
    return code == 0 ? 1 : code;
  }
  
  public static int keepOffset(int offset)
  {
    return offset;
  }
  
  public static int keepWidth(int width)
  {
    return width;
  }
  
  public static int keepHeight(int height)
  {
    return height;
  }
  
  public static int keepLeft(int left)
  {
    return left;
  }
  
  public static int keepTop(int top)
  {
    return top;
  }
  
  public static int keepSpan(int span)
  {
    return span;
  }
  
  public static int keepMargin(int margin)
  {
    return margin;
  }
  
  public static int keepPadding(int padding)
  {
    return padding;
  }
  
  public static int keepSize(int size)
  {
    return size;
  }
}
