/*
 * Declares the "stroke-width" property with second argument true and a numeric default of 1.0,
 * accepting lengths, percentages and numbers.
 */
package com.belvovio.viewer.internal.layout7;

final class StrokeWidthProperty extends ChildSelectorBase {

    StrokeWidthProperty() {
        super(
            "stroke-width", 
            true, 
            new NumericValue4(1.0d), 
            CssValueSet.ofValues(CssValueSet.LENGTH, CssValueSet.PERCENTAGE, CssValueSet.NUMBER));
    }
}
