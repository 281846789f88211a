/*
 * A tab character node that carries three integers, pos, count and limit, which other package code
 * reads and writes through its accessors. Visiting it passes the node to the visitor and routes
 * the visitor's answer through acceptResult.
 */
package com.belvovio.viewer.internal.layout7;

public class DisposableIterator extends CharNode {
    private int count = 0;
    /**
     * Starts at 3, while pos and count start at 0.
     */
    private int limit = 3;
    private int pos = 0;

    DisposableIterator(DocumentModel context, AttributeMap characterProps) {
        super(context, '\t', characterProps);
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return acceptResult(visitor.visit(this));
    }

    final int getPos() {
        return this.pos;
    }

    final void setPos(int pos2) {
        this.pos = pos2;
    }

    final int getCount() {
        return this.count;
    }

    final void setCount(int count2) {
        this.count = count2;
    }

    final int getLimit() {
        return this.limit;
    }

    final void setLimit(int limit2) {
        this.limit = limit2;
    }
}
