/*
 * Mutable float rectangle given as four edges, with a text form used for display or logging.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class BoundsRect
{
  float left;
  float top;
  float right;
  float bottom;

  BoundsRect(float left, float top, float right, float bottom)
  {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  @Override
  public final String toString()
  {
    // The four edges are boxed in the order that fills placeholders {0} to {3}.
    return StringUtil.format("left:{0}, top:{1}, right:{2}, bottom:{3}", new Object[] {
      left, top, right, bottom
    });
  }
}
