package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

/// <summary>
/// Abstract geometry value that can copy itself
/// </summary>
public abstract class Geometry2 implements Cloneable<Geometry2> {

  /**
   * Each subclass returns a new Geometry2 of its own kind.
   */
  abstract public Geometry2 copy();

}
