/*
 * Lays out a cursor element: its layout info copies the run properties of the cursor's current
 * run, it is centred in its bounds with the top edge kept, and its visible height is its whole
 * height.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class CursorLayout
  extends LayoutElement
{
  CursorLayout(StyleContext2 styleContext, TableContext tableContext, BoundsRect bounds)
  {
    super(styleContext, tableContext, bounds);
  }
  
  final LayoutInfo createLayoutInfo()
    throws Exception
  {
    LayoutInfo info;
    (info = new LayoutInfo()).copyFrom(getContext().getCursor().getCurrentRun().getRunProperties());
    return info;
  }
  
  /**
   * For bounds with left 10 and width 100, an element 20 wide moves to x = 10 + (100 - 20) / 2 =
   * 50.
   */
  final void layoutContent(BoundsRect outer, BoundsRect inner)
    throws Exception
  {
    // centre horizontally inside the bounds, keep the top edge
    translate(getBounds().getLeft() + (getBounds().getWidth() - getWidth()) / 2.0F, getBounds().getTop());
  }
  
  final float getVisibleHeight()
    throws Exception
  {
    return getHeight();
  }
}
