/*
 * Runs the inherited default registrations first, then also registers a RecordTableThree.
 */
package com.belvovio.viewer.internal.layout6;

class ExtendedShapeHandler extends ShapeTextHandler {
  public ExtendedShapeHandler(Context context) {
    super(context);
  }

  @Override
  protected void initDefaults() {
    super.initDefaults();
    registerHandler(new RecordTableThree());
  }
}
