package com.belvovio.viewer.internal.shapes.presets;

/**
 * <p>
 * Represents a class which able to be copied by a 'Copy' method.
 * </p>
 */
public final class CopyableFillMode extends ShapeParam4 {
  /**
   * Creates a copy of the object.
   * 
   * @return A copy of the object.
   */
  @Override
  public ShapeParam4 copy() {
    // This type has no fields, so a new instance is a complete copy.
    return new CopyableFillMode();
  }

  @Override
  public Object deepClone() {
    return this.copy();
  }
}
