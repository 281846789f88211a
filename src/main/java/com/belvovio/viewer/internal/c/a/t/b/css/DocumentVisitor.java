/*
 * Callback interface for visiting a Block, one of four visitor interfaces implemented together.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

public interface DocumentVisitor {
    void visit(Block s);
}
