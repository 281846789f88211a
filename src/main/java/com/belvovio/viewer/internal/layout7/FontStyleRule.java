package com.belvovio.viewer.internal.layout7;

/**
 * Applies font-style keyword to generated text.
 */
final class FontStyleRule extends StyleRule {
    /**
     * Applies the style.
     *
     * @param options Pass-through state.
     * @param result Container for generated style.
     */
    @Override
    protected final void applyStyle(TableStyleOptions options, ItemList8 result) {
        // Options are not read, so every call emits the same italic font-style.
        result.addOrReplace(new NamedStyle2("font-style", CssValue.ITALIC));
    }
}
