/*
 * Defines "list-style-position" with the flag true and default OUTSIDE, accepting only INSIDE or
 * OUTSIDE.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * The "list-style-position" property.
 */
final class ListStylePositionProperty extends ChildSelectorBase {
    ListStylePositionProperty() {
        super("list-style-position", true, CssValue.OUTSIDE, ValueMatchers.anyOf(CssValue.INSIDE, CssValue.OUTSIDE));
    }
}
