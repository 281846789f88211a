/*
 * Defines the baseline-shift property with the default keyword baseline, accepting a number, a
 * length, a percentage, or the keywords sub and super.
 */
package com.belvovio.viewer.internal.layout7;

final class BaselineShiftProperty extends ChildSelectorBase {
    BaselineShiftProperty() {
        super("baseline-shift", false, CssValue.BASELINE, CssValueSet.anyOf(CssValueSet.NUMBER, CssValueSet.LENGTH, CssValueSet.PERCENT, CssValueSet.oneOf(CssValue.SUB, CssValue.SUPER)));
    }
}
