/*
 * Declares the color property with black as its default and COLOR_VALUES as its value set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class ColorAttribute extends ChildSelectorBase {

    ColorAttribute() {
        super("color", true, new ColorValue(DrColor2.BLACK), CssValueSet.COLOR_VALUES);
    }
}
