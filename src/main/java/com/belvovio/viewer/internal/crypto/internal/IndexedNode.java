package com.belvovio.viewer.internal.crypto.internal;

/**
 * Visitable node that carries an index.
 */
public class IndexedNode extends VisitorBase {
    /**
     * The index.
     */
    private int index;

    /**
     * Initializes a new instance of the IndexedNode class.
     */
    public IndexedNode(int number) {
        this.index = number;
    }

    /**
     * Applies the specified visitor.
     *
     * @param value Visitor instance.
     */
    @Override
    public final void visit(NullVisitor value) {
        // Order matters: this node is reported first, then the base class visit runs, and endNode
        // closes it last.
        value.visit(this);
        super.visit(value);
        value.endNode();
    }

    /**
     * Gets index value.
     */
    public final int getIndex() {
        return this.index;
    }
}
