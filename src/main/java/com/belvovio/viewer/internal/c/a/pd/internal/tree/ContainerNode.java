/*
 * Root of a node tree tied to a DatatableOptions context: it keeps a list of ChildNode entries, a
 * nullable cursor and a finished flag. createChild appends to the children list, and the two
 * positioning methods forward to the context and return it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tree;

import com.belvovio.viewer.internal.pdf.datatable.DatatableOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ContainerNode {
    private final GenericList<ChildNode> children;
    /**
     * Every node gets its own cursor array, even when its children list is shared; element 0
     * starts null.
     */
    private Integer[] cursor = new Integer[1];
    private boolean finished;
    final DatatableOptions context;

    public final Enumerable<ChildNode> getChildren() {
        return this.children;
    }

    public final Integer[] getCursor() {
        return new Integer[]{this.cursor[0]};
    }

    public final void setCursor(Integer[] value) {
        this.cursor[0] = value[0];
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setFinished(boolean value) {
        this.finished = value;
    }

    public ContainerNode(DatatableOptions context) {
        this.context = context;
        this.children = new GenericList<>();
    }

    /**
     * Shares the other node's context and children list rather than copying them, which is how a
     * ChildNode sees its parent's children. The cursor and finished flag are not carried over and
     * start fresh.
     */
    ContainerNode(ContainerNode other) {
        this.context = other.context;
        this.children = other.children;
    }

    public ChildNode createChild() {
        ChildNode child = new ChildNode(this);
        this.children.addItem(child);
        return child;
    }

    public final ContainerNode getOwner() {
        return this.context.createItem();
    }

    /**
     * Calls atStart on the context with the given position and returns that same context, so calls
     * can be chained on it; positionRelative does the same with atEnd.
     */
    public final DatatableOptions positionAt(int position) {
        this.context.atStart(position);
        return contextOf(this);
    }

    public final DatatableOptions positionRelative(int position) {
        this.context.atEnd(position);
        return contextOf(this);
    }

    public static DatatableOptions contextOf(ContainerNode node) {
        return node.context;
    }
}
