/*
 * Defines the border-top-width CSS property by passing that name to CssProperty.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderTopWidthRule extends CssProperty {
    BorderTopWidthRule() {
        super("border-top-width");
    }
}
