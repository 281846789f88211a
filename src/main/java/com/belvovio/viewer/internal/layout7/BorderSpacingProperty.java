/*
 * Declares the "border-spacing" CSS property over the table value set, starting from the initial
 * spacing value.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderSpacingProperty extends ChildSelectorBase {
  BorderSpacingProperty() {
    super("border-spacing", true, CssValue.INITIAL_SPACING, CssValueSet.TABLE_SET);
  }
}
