/*
 * Reads the background-color declaration of a style and, when its first value is a colour, apply
 * later sets a fill style of 0 and that colour on a stream. A missing declaration or a non-colour
 * first value leaves apply doing nothing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class BackgroundPainter {
    BackgroundPainter(StyleDeclarations style) {
        this(style.getEntry("background-color"));
    }

    BackgroundPainter(CssDeclaration background) {
        if (background == null) {
            return;
        }

        // Rewinds the value cursor so nextValue returns the first value even if the declaration
        // was read earlier.
        background.getValue().rewind();

        CssValue color = background.getValue().nextValue();

        if (color.getValueType() == 2) {
            this.hasBackground = true;
            this.color = ((ColorValue) color).getColor();
        }
    }

    private boolean hasBackground;
    private DrColor2 color;

    final void apply(Stream2 sb) {
        if (this.hasBackground) {
            sb.setFillStyle(0);
            sb.setFillColor(this.color);
        }
    }
}
