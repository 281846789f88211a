/*
 * Property with the fixed name "-aw-border-left-width" and no behavior of its own.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderLeftWidthProperty extends PropertyBase {
    BorderLeftWidthProperty() {
        super("-aw-border-left-width");
    }
}
