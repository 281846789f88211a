/*
 * Defines the fill option with a black color default, accepting a color, URL or none value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class FillOption
extends ChildSelectorBase {
    FillOption() {
        super("fill", true, new ColorValue(DrColor2.BLACK), CssValueSet.of(CssValueSet.COLOR, CssValueSet.URL, CssValueSet.NONE));
    }
}
