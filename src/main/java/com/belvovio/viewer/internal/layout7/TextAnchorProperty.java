/*
 * Defines text-anchor with start as its initial value, allowing only start, middle or end.
 */
package com.belvovio.viewer.internal.layout7;

final class TextAnchorProperty extends ChildSelectorBase {
    TextAnchorProperty() {
        super(
                "text-anchor", true,
                CssValue.START,
                CssValueSet.of(
                        CssValue.START,
                        CssValue.MIDDLE,
                        CssValue.END));
    }
}
