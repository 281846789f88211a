/*
 * Sets the display property to a fixed keyword, replacing any earlier one, then applies alignment
 * with the flag set to false.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayAttributeWriter extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions options, ItemList8 css) {
        css.addOrReplace(new NamedStyle2("display", CssValue.DISPLAY_KEYWORD));
        applyAlign(options, css, false);
    }
}
