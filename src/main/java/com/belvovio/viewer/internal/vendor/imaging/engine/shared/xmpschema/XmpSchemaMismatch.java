package com.belvovio.viewer.internal.vendor.imaging.engine.shared.xmpschema;

import com.belvovio.viewer.internal.c.a.t.b.errors.XmpSchemaException;

public class XmpSchemaMismatch extends XmpSchemaException {
    /**
     * Creates an exception with the specified error message.
     *
     * @param message The message describing the reason for the exception.
     */
    public XmpSchemaMismatch(String message) {
        super(message);
    }
}
