/*
 * Callback interface for visiting an Image2, implemented together with the other visitor
 * interfaces.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

public interface ParagraphVisitor {
    void visit(Image2 s);
}
