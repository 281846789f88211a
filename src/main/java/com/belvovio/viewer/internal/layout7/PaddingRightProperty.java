/*
 * PaddingStyleHandler bound to the "-aw-padding-right" property name.
 */
package com.belvovio.viewer.internal.layout7;

final class PaddingRightProperty extends PaddingStyleHandler {
    PaddingRightProperty() {
        super("-aw-padding-right");
    }
}
