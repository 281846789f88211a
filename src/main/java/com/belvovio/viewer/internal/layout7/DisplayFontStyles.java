/*
 * Adds or replaces a display declaration and a font-style declaration with fixed AlignmentMode
 * values, whatever context is passed.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayFontStyles extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions context, ItemList8 styles) {
        styles.addOrReplace(new NamedStyle2("display", AlignmentMode.DISPLAY_VALUE));
        styles.addOrReplace(new NamedStyle2("font-style", AlignmentMode.FONT_STYLE_VALUE));
    }
}
