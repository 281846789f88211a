/*
 * Style property registered under the name border-bottom-color; all behavior is inherited from
 * StyleProperty.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderBottomColorProperty extends StyleProperty {
    BorderBottomColorProperty() {
        super("border-bottom-color");
    }
}
