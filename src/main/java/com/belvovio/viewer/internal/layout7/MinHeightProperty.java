/*
 * Registers min-height with its default value, a false flag, and lengths or percentages as its
 * allowed value types.
 */
package com.belvovio.viewer.internal.layout7;

final class MinHeightProperty extends ChildSelectorBase {
    MinHeightProperty() {
        super("min-height", false, CssValue.MIN_HEIGHT_DEFAULT,
                CssValueSet.of(CssValueSet.LENGTH, CssValueSet.PERCENTAGE));
    }
}
