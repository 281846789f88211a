/*
 * Message-only ComparisonException subtype, separate from the XmpException branch.
 */
package com.belvovio.viewer.internal.c.a.t.b.errors;

import com.belvovio.viewer.internal.c.a.t.a.ComparisonException;

public class XmpPathException extends ComparisonException {
    public XmpPathException(String message) {
        super(message);
    }
}
