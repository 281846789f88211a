/*
 * Bundles a RuntimeException with a message, a TypeInfo2 source and a detail string, each set once
 * by a package-private constructor, so only code in this package can build one.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;

public class ErrorContext {
    private final java.lang.RuntimeException cause;

    private final String message;

    private final TypeInfo2 source;

    private final String detail;

    ErrorContext(java.lang.RuntimeException ex, String message, TypeInfo2 source, String detail) {
        this.cause = ex;
        this.message = message;
        this.source = source;
        this.detail = detail;
    }
}
