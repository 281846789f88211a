/*
 * Archive error type with constructors for no message, a message, or a message with a cause.
 */
package com.belvovio.viewer.internal.archive;

public class ZipException2 extends ArchiveException {
    public ZipException2() {
    }

    public ZipException2(String message) {
        super(message);
    }

    public ZipException2(String message, Exception inner) {
        super(message, inner);
    }
}
