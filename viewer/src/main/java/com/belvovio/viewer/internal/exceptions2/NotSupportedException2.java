/*
 * Unsupported-method signal built on UnsupportedOperationException, so handlers for that standard
 * type also catch it.
 */
package com.belvovio.viewer.internal.exceptions2;

public class NotSupportedException2  extends UnsupportedOperationException {
    public NotSupportedException2() {
        super("Specified method is not supported.");
    }

    public NotSupportedException2(String message) {
        super(message);
    }
}
