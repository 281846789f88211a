/*
 * Visitor with one overload for ResourceStrategy and one for CategoryCache.
 */
package com.belvovio.viewer.internal.shapes;

public interface ElementListener {
    void visit(ResourceStrategy variable);

    void visit(CategoryCache namedRange);
}
