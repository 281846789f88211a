/*
 * Visitor callback that takes an ObjectRecord and may throw checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface RowVisitor {
    void visit(ObjectRecord paint) throws Exception;
}
