/*
 * Holds an origin point and two floats, which the three-argument constructor sets together.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;

final class PositionedPoint {
  PointF2 origin;
  float x, y;

  public PositionedPoint() {

  }

  PositionedPoint(PointF2 pt, float r, float a) {
    this.origin = pt;
    this.x = r;
    this.y = a;
  }
}
