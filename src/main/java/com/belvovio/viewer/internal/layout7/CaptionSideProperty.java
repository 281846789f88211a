/*
 * Declares caption-side, defaulting to TOP and accepting only TOP or BOTTOM.
 */
package com.belvovio.viewer.internal.layout7;

final class CaptionSideProperty extends ChildSelectorBase {

    CaptionSideProperty() {
        super("caption-side", true, CssValue.TOP,
                CssValueSet.ofValues(CssValue.TOP, CssValue.BOTTOM));
    }
}
