/*
 * Declares the fill-rule property, defaulting to nonzero and accepting only evenodd or nonzero.
 */
package com.belvovio.viewer.internal.layout7;

final class FillRuleProperty extends ChildSelectorBase {
  FillRuleProperty() {
    super("fill-rule", true, CssValue.NONZERO, CssValueSet.of(CssValue.EVENODD, CssValue.NONZERO));
  }
}
