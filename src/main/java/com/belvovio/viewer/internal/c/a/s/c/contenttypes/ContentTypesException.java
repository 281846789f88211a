/*
 * Exception for content-types failures that extends InvalidStateException and only forwards a
 * message and an optional cause to it.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class ContentTypesException extends InvalidStateException {

    public ContentTypesException() {}

    public ContentTypesException(String message) {
        super(message);
    }

    public ContentTypesException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
