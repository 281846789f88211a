/*
 * Holds one head RenderOptions and nine RenderOptions slots. copy builds a new set through the
 * private constructor, which copies the head and each non-null slot and leaves null slots null.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

public final class ShapeSet implements Cloneable {

  private RenderOptions head;
  /**
   * The array always has nine slots, so the copying constructor can index the source array with
   * the new array's indexes.
   */
  private final RenderOptions[] segments = new RenderOptions[9];

  public ShapeSet() {
  }

  public ShapeSet copy() {
    return new ShapeSet(this);
  }

  private ShapeSet(ShapeSet source) {
    // A null head stays null, and any other head is copied through its own copy method.
    head = null != source.head ? source.head.copy() : null;
    for (int i = 0; i < segments.length; i++) {
      RenderOptions sharedJpegOptions = source.segments[i];
      if (null != sharedJpegOptions) {
        segments[i] = sharedJpegOptions.copy();
      }
    }
  }

  @Override
  public Object deepClone() {
    return copy();
  }
}
