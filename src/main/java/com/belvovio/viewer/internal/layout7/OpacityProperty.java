/*
 * Declares opacity with default numeric value 1.0, accepting any number.
 */
package com.belvovio.viewer.internal.layout7;

final class OpacityProperty extends ChildSelectorBase {
   OpacityProperty() {
      super("opacity", true, new NumericValue4(1.0D), ValueMatchers.NUMBER);
   }
}
