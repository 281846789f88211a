/*
 * Holds one PointF2 built from int or float coordinates. It serves both as a PointSource, through
 * getX and getY, and as a NativeWrapper, whose getNative returns that same PointF2 object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.c.a.pd.internal.drawingapi.NativeWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingapi.PointSource;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class PointWrapper implements NativeWrapper, PointSource {
  private PointF2 point;

  public PointWrapper(int x, int y) {
    point = new PointF2(x, y);
  }

  public PointWrapper(float x, float y) {
    point = new PointF2(x, y);
  }

  public PointF2 getPoint() {
    return point;
  }

  @Override
  public float getX() {
    return point.getX();
  }

  @Override
  public float getY() {
    return point.getY();
  }

  @Override
  public Object getNative() {
    return getPoint();
  }
}
