/*
 * Holds one lock request, the rectangle plus the two int values given to lock, unchanged after
 * construction and read back through the three getters.
 */
package com.belvovio.viewer.internal.png.bitmap;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class BitmapLockInfo
{
  private IntRectangle bitmap;
  private int width;
  private int height;

  BitmapLockInfo(IntRectangle bounds, int lockWidth, int lockHeight)
  {
    bitmap = bounds;
    width = lockWidth;
    height = lockHeight;
  }

  public IntRectangle getBitmap()
  {
    return bitmap;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }
}
