/*
 * Visitor callback that takes a RangeOptions; it declares no checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface RunVisitor {
    void visit(RangeOptions node);
}
