/*
 * Base I/O exception that the stream, file-load and path exceptions here extend; it takes a
 * default message, a custom one, or a message with a cause.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.io;

import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class IoException extends SystemException2 {
    public IoException() {
        super("I/O error occurred.");
    }

    public IoException(String s) {
        super(s);
    }

    public IoException(String message, Throwable cause) {
        super(message, cause);
    }
}
