/*
 * A CompositeFunction that takes exactly zero arguments, accepts no argument type and always
 * aggregates to BoolValue(true).
 */
package com.belvovio.viewer.internal.layout7;

final class NullLayoutFactory extends CompositeFunction {
  @Override
  protected final LayoutResult aggregate(LayoutContext3 context) {
    return new BoolValue(true);
  }

  @Override
  protected final int minCount() {
    return 0;
  }

  @Override
  protected final int maxCount() {
    return 0;
  }

  @Override
  protected final boolean acceptsType(int type) {
    return false;
  }
}
