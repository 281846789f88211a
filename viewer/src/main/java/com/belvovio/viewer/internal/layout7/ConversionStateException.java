/*
 * An unchecked IllegalStateException that carries only a message.
 */
package com.belvovio.viewer.internal.layout7;

final class ConversionStateException extends IllegalStateException {
    ConversionStateException(String str) {
        super(str);
    }
}
