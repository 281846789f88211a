/*
 * Single-method callback that receives an ObjectPageInfo and may throw checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface CellVisitor {
    void visit(ObjectPageInfo args) throws Exception;
}
