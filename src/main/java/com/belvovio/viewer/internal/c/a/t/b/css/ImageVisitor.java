/*
 * Callback interface for visiting a Table, implemented alongside the other three visitor
 * interfaces.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

public interface ImageVisitor {
    void visit(Table s);
}
