/*
 * Parent of the depth, schema and structure exceptions here; forwards a message and an optional
 * Throwable cause to ComparisonException.
 */
package com.belvovio.viewer.internal.c.a.t.b.errors;

import com.belvovio.viewer.internal.c.a.t.a.ComparisonException;

public class XmpException extends ComparisonException {
    public XmpException(String message) {
        super(message);
    }

    public XmpException(String message, Throwable t) {
        super(message, t);
    }
}
