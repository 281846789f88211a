/*
 * Declares font-style, defaulting to NORMAL and accepting only NORMAL, ITALIC or OBLIQUE.
 */
package com.belvovio.viewer.internal.layout7;

final class FontStyleProperty extends ChildSelectorBase {

    FontStyleProperty() {
        super("font-style", true, CssValue.NORMAL,
                CssValueSet.ofValues(CssValue.NORMAL, CssValue.ITALIC, CssValue.OBLIQUE));
    }
}
