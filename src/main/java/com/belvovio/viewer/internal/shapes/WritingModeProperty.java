/*
 * Property matched by the single name writing-mode, registered on construction.
 */
package com.belvovio.viewer.internal.shapes;

class WritingModeProperty extends PropertyBase {
    public WritingModeProperty() {
        this.names.add("writing-mode");
    }
}
