/*
 * Style property registered under the border-left-color name, adding nothing to its base class.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderLeftColorProperty extends StyleProperty {
    BorderLeftColorProperty() {
        super("border-left-color");
    }
}
