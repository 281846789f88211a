package com.belvovio.viewer.internal.layout7;

/**
 * Specifies the text alignment.
 */
final class TextAlignProperty extends ChildSelectorBase {
    
    /**
     * Creates a new instance of this class.
     */
    TextAlignProperty() {
        super("text-align", true, CssValue.INITIAL,
                CssValueSet.of(CssValue.LEFT, CssValue.RIGHT, CssValue.CENTER, CssValue.JUSTIFY));
    }

    /**
     * Calculates the resulting value.
     *
     * @param value
     *            The original value.
     * @param range
     *            The context.
     * @return The new value.
     */
    @Override
    protected final CssValueContainer applyTransform(final CssValueContainer value, final RangeSpec range) {
        // Only INHERIT is transformed. An explicit text-align at the range end is used unless it
        // is INITIAL; otherwise the value is derived from the text direction. Any other value is
        // returned unchanged.
        int direction;
        CssDeclaration property;
        CssValueContainer newValue = value;
        if (value.isValue(CssValue.INHERIT)) {
            if ((property = range.getEnd().getDeclaration("text-align")) != null
                    && !property.getValue().isValue(CssValue.INITIAL)) {
                newValue = property.getValue();
            } else {
                direction = CssValueConverter.getDirection(range.getEnd());
                newValue = CssValueConverter.createDirectionValue(direction);
            }
        }
        return newValue;
    }
}
