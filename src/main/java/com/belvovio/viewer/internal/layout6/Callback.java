/*
 * Visitor that is handed one LinkDescriptor on each call to visit.
 */
package com.belvovio.viewer.internal.layout6;

public interface Callback {
    void visit(LinkDescriptor targetLink);
}
