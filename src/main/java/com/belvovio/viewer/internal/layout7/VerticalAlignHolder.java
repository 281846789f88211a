/*
 * Holds the value of a vertical-align declaration, taken from style declarations or passed in
 * directly; it stays null when the declarations have none.
 */
package com.belvovio.viewer.internal.layout7;

final class VerticalAlignHolder {
    private CssValueContainer verticalAlign;

    VerticalAlignHolder(StyleDeclarations sd) {
        CssDeclaration gz;

        if ((gz = sd.getEntry("vertical-align")) != null) {
            this.verticalAlign = gz.getValue();
        }
    }

    VerticalAlignHolder(CssValueContainer va) {
        this.verticalAlign = va;
    }

    final CssValueContainer getVerticalAlign() {
        return this.verticalAlign;
    }
}
