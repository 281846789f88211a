/*
 * Passes the property name "-aw-border-insidev-width" to PropertyBase and adds nothing else.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderInsideVerticalWidthProperty extends PropertyBase {
    BorderInsideVerticalWidthProperty() {
        super("-aw-border-insidev-width");
    }
}
