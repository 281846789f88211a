/*
 * Message-only ComparisonException subtype, outside both the XmpException and XmpRuntimeException
 * branches.
 */
package com.belvovio.viewer.internal.c.a.t.b.errors;

import com.belvovio.viewer.internal.c.a.t.a.ComparisonException;

public class XmpStreamException extends ComparisonException {
    public XmpStreamException(String message) {
        super(message);
    }

}
