/*
 * Visitor over PageView objects that also reports a count through getCount.
 */
package com.belvovio.viewer.internal.shapes;

interface CountingVisitor {
    int getCount();

    void visit(PageView view);
}
