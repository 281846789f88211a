/*
 * Unchecked exception carrying an index and an ArrayValue. Its message is unset, and the cause
 * field here is separate from Throwable.getCause().
 */
package com.belvovio.viewer.internal.shapes;

class ErrorRecord extends RuntimeException {

    final int index;
    final ArrayValue cause;

    ErrorRecord(int index, ArrayValue cause) {
        this.index = index;
        this.cause = cause;
    }
}
