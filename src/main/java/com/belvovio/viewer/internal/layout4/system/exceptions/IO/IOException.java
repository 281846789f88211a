/*
 * Base exception for I/O errors, built on SystemException, with an optional message and cause.
 */
package com.belvovio.viewer.internal.layout4.system.exceptions.IO;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.SystemException;

public class IOException extends SystemException {
    public IOException() {
        super("I/O error occurred.");
    }

    public IOException(String message) {
        super(message);
    }

    public IOException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
