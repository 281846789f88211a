/*
 * Declares min-width, defaulting to ZERO and accepting any length or percentage.
 */
package com.belvovio.viewer.internal.layout7;

final class MinWidthProperty extends ChildSelectorBase {

    MinWidthProperty() {
        super("min-width", false, CssValue.ZERO,
                CssValueSet.union(CssValueSet.LENGTH, CssValueSet.PERCENTAGE));
    }
}
