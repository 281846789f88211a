/*
 * Declares the "box-sizing" property with second argument true, a default of BOX_SIZING_DEFAULT,
 * and content-box, padding-box and border-box as the allowed values.
 */
package com.belvovio.viewer.internal.layout7;

final class BoxSizingProperty extends ChildSelectorBase {

    BoxSizingProperty() {
        super(
            "box-sizing", 
            true, 
            CssValue.BOX_SIZING_DEFAULT, 
            CssValueSet.of(
                CssValue.CONTENT_BOX, 
                CssValue.PADDING_BOX, 
                CssValue.BORDER_BOX));
    }
}
