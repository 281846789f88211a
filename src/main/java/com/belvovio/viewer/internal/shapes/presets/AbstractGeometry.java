/*
 * Abstract cloneable base for geometries that duplicate themselves, return a geometry for a given
 * width, and answer point and arc queries; deepClone goes through copy.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

abstract class AbstractGeometry implements Cloneable {

  public abstract AbstractGeometry copy();

  public abstract AbstractGeometry withWidth(double width);

  @Override
  public Object deepClone() {
    return copy();
  }

  public abstract double getWidth();
  
  public abstract Point2D2 pointAt(double offset);
  
  public abstract Vector2D arcTo(double a, double b, boolean forward);
}
