/*
 * Gives the base class a combined border-style name plus top, right, bottom and left names.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderStyleProperty extends BorderStyleBase2 {
    BorderStyleProperty() {
        super("-aw-border-style", "-aw-border-top-style", "-aw-border-right-style", "-aw-border-bottom-style", "-aw-border-left-style");
    }
}
