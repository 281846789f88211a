/*
 * Declares the property named "-aw-border-top-style" through AwPropertyBase and adds no behavior.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderTopStyleProperty extends AwPropertyBase {
    BorderTopStyleProperty() {
        super("-aw-border-top-style");
    }
}
