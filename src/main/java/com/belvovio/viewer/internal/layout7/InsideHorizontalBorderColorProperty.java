/*
 * Registers the property -aw-border-insideh-color with no behaviour beyond its base class.
 */
package com.belvovio.viewer.internal.layout7;

final class InsideHorizontalBorderColorProperty extends StyleProperty {
    InsideHorizontalBorderColorProperty() {
        super("-aw-border-insideh-color");
    }
}
