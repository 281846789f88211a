/*
 * Unchecked exception that carries an integer code and a long offset, with no message.
 */
package com.belvovio.viewer.internal.shapes;

class CodedException extends RuntimeException {
    private int code;
    private long offset;

    CodedException(int code, long offset) {
        this.code = code;
        this.offset = offset;
    }
}
