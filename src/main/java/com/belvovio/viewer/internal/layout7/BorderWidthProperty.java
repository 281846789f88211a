/*
 * Declares the border width shorthand, passing its name and its four per-side names to
 * BorderStyleBase2 in top, right, bottom, left order.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderWidthProperty extends BorderStyleBase2 {
    BorderWidthProperty() {
        super(
                "-aw-border-width",
                "-aw-border-top-width",
                "-aw-border-right-width",
                "-aw-border-bottom-width",
                "-aw-border-left-width");
    }
}
