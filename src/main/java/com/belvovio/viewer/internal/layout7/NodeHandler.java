/*
 * Callback contract: visit an index, resolve a field to a reference, and apply a value to a
 * target.
 */
package com.belvovio.viewer.internal.layout7;

interface NodeHandler {
    void visitIndex(int index) throws Exception;

    ResolvedRef resolveNode(Field2 field, boolean flag) throws Exception;

    void applyTo(Target target, int value);
}
