/*
 * Defines the "widows" property with default NumericValue4(2.0) and the INTEGER value set.
 */
package com.belvovio.viewer.internal.layout7;

final class WidowsProperty extends ChildSelectorBase {
    WidowsProperty() {
        super("widows", true, new NumericValue4(2.0), CssValueSet.INTEGER);
    }
}
