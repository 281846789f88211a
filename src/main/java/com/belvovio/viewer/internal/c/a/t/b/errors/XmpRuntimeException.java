/*
 * Parent of the bad-parameter and unsupported exceptions here; forwards a message and an optional
 * RuntimeException cause to ComparisonException.
 */
package com.belvovio.viewer.internal.c.a.t.b.errors;

import com.belvovio.viewer.internal.c.a.t.a.ComparisonException;

public class XmpRuntimeException extends ComparisonException {
    public XmpRuntimeException(String message) {
        super(message);
    }

    public XmpRuntimeException(String message, RuntimeException e) {
        super(message, e);
    }

}
