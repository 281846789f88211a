/*
 * Gives every matched slice the same fixed display, font-family and white-space declarations,
 * ignoring the passed style options.
 */
package com.belvovio.viewer.internal.layout7;

final class TextStyleHandler extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions style, ItemList8 slice) {
        slice.putAllEntries(displayStyles);
    }

    /**
     * The declarations are a single static set, shared by every instance.
     */
    private static StyleDeclarations displayStyles = new StyleDeclarations(
            new NamedStyle2("display", CssValue.DISPLAY_VALUE),
            new NamedStyle2("font-family", new ValueList(CssValue.FONT_FAMILY_VALUE)),
            new NamedStyle2("white-space", CssValue.WHITE_SPACE_VALUE));
}
