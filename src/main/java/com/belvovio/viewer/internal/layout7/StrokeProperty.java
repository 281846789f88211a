package com.belvovio.viewer.internal.layout7;

/**
 * Describes the stroke property.
 */
final class StrokeProperty extends ChildSelectorBase {

    /**
     * Initializes a new instance of the StrokeProperty class.
     */
    StrokeProperty() {
        // The "stroke" value accepts none, a colour or a URL.
        super(
                "stroke",
                true,
                CssValueTypes.STROKE_TYPE,
                CssValueSet.combine(
                        CssValueSet.NONE,
                        CssValueSet.COLOR,
                        CssValueSet.URL));
    }
}
