package com.belvovio.viewer.internal.layout7;

/// text-indent.
/// Defines the indentation applied to the first line in a block element.
///
final class TextIndentProperty extends ChildSelectorBase
{
    /**
     * The initial value is zero; the property accepts a length or a percentage.
     */
    TextIndentProperty() {
        super("text-indent", true, CssValue.ZERO,
                CssValueSet.of(CssValueSet.LENGTH, CssValueSet.PERCENTAGE));
    }
}
