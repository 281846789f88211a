/*
 * Fill with type 0 that holds no state, so copying into it does nothing.
 */
package com.belvovio.viewer.internal.shapes;

public class EmptyRecord extends FillBase {

  EmptyRecord() {
  }

  @Override
  int getFillType() {
    return 0;
  }

  @Override
  void copyFrom(FillBase source, ArgbPacker palette) {
  }
}
