/*
 * Padding style handler registered under the "-aw-padding-left" name through its superclass
 * constructor.
 */
package com.belvovio.viewer.internal.layout7;

final class PaddingLeftProperty extends PaddingStyleHandler {

    PaddingLeftProperty() {
        super("-aw-padding-left");
    }

}
