/*
 * Declares the background-image property, with none as its default and the image values plus none
 * as its allowed set.
 */
package com.belvovio.viewer.internal.layout7;

final class BackgroundImageProperty extends ChildSelectorBase {

    BackgroundImageProperty() {
        super("background-image",
                false,
                CssValue.NONE,
                CssValueSet.union(CssValueSet.IMAGE_VALUES,
                        CssValueSet.of(CssValue.NONE)));
    }
}
