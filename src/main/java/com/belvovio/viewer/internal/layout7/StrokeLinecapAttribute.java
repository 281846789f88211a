/*
 * Describes stroke-linecap for the base class: a true flag, default BUTT, and values BUTT, SQUARE,
 * ROUND.
 */
package com.belvovio.viewer.internal.layout7;

final class StrokeLinecapAttribute extends ChildSelectorBase {
    StrokeLinecapAttribute() {
        super("stroke-linecap", true, CssValue.BUTT, CssValueSet
                .of(CssValue.BUTT, CssValue.SQUARE, CssValue.ROUND));
    }
}
