package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

/**
 * <summary>
 * Represents a base class for an object which able to be copied.
 * </summary>
 */
public abstract class CopyableShapeBase implements Cloneable {
  /**
   * <summary>
   * When overridden in derived class, creates a copy of the object.
   * </summary>
   * <returns><c>A copy of the object.</c></returns>
   */
  public abstract CopyableShapeBase copy();

  /**
   * Subclasses only implement copy, and deepClone returns that same copy.
   */
  @Override
  public Object deepClone() {
    return this.copy();
  }
}
