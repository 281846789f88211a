/*
 * Defines the clear property: default NONE, allowed NONE, LEFT, RIGHT or BOTH.
 */
package com.belvovio.viewer.internal.layout7;

final class ClearOperator extends ChildSelectorBase {
    ClearOperator() {
        super("clear", false, CssValue.NONE, CssValueSet.of(CssValue.NONE, CssValue.LEFT, CssValue.RIGHT, CssValue.BOTH));
    }
}
