package com.belvovio.viewer.internal.layout7;

/**
 * Represents the <b>visibility</b> style property.
 */
final class VisibilityAttribute extends ChildSelectorBase {
    /**
     * Initializes a new instance of the <b>visibility</b> property.
     */
    VisibilityAttribute() {
        // Initial value is VISIBLE; the allowed values listed are VISIBLE, HIDDEN and COLLAPSE.
        super("visibility",
                true,
                CssValue.VISIBLE,
                CssValueSet.of(CssValue.VISIBLE, CssValue.HIDDEN, CssValue.COLLAPSE));
    }
}
