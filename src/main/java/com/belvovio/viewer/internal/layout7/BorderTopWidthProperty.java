/*
 * Registers a property under the name "-aw-border-top-width" through PropertyBase.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderTopWidthProperty extends PropertyBase {
    BorderTopWidthProperty() {
        super("-aw-border-top-width");
    }
}
