/*
 * Callback interface for visiting a Span, one of the four visitor interfaces.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

public interface SpanVisitor {
    void visit(Span s);
}
