/*
 * Visitor callback that takes a TextFrame; it declares no checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface ShapeVisitor {
    void visit(TextFrame shape);
}
