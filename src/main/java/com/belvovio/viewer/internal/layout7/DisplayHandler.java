/*
 * Sets the display property to its default value, replacing any existing entry, whatever the
 * element.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayHandler extends StyleRule {
    @Override
    protected final void applyStyle(Element2 s, StringToken c) {
        c.addOrReplace(new NamedStyle2("display", CssValue.DISPLAY_DEFAULT));
    }
}
