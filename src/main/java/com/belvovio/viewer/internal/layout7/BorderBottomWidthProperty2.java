/*
 * Defines the CSS property border-bottom-width by passing its name to the base class.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderBottomWidthProperty2 extends CssProperty {
    BorderBottomWidthProperty2() {
        super("border-bottom-width");
    }
}
