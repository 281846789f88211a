/*
 * Callback that receives one ResourceInfo per call and may throw anything.
 */
package com.belvovio.viewer.internal.crypto.internal;

public interface ResourceVisitor {
    void visit(ResourceInfo resourceInfo) throws Exception;
}
