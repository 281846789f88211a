/*
 * Binds the -aw-border-insidev-color name to the inherited StyleProperty behaviour.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderInsideVColorProperty extends StyleProperty {
    BorderInsideVColorProperty() {
        super("-aw-border-insidev-color");
    }
}
