/*
 * A node that owns a list of ItemNode entries and, through the ContainerNode copy constructor,
 * shares its parent's children list and context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tree;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ChildNode extends ContainerNode {
    private final GenericList<ItemNode> items;
    final ContainerNode parent;

    public final Enumerable<ItemNode> getItems() {
        return this.items;
    }

    ChildNode(ContainerNode parent) {
        super(parent);
        this.parent = parent;
        this.items = new GenericList<>();
    }

    /**
     * The copy shares the other node's item list, so items created through either node appear in
     * both.
     */
    ChildNode(ChildNode other) {
        super(other.parent);
        this.parent = other.parent;
        this.items = other.items;
    }

    public ItemNode createItem() {
        ItemNode item = new ItemNode(this);
        this.items.addItem(item);
        return item;
    }

    /**
     * Delegates to the parent, so the new node becomes a sibling in the parent's children list,
     * which this node also returns from getChildren.
     */
    @Override
    public ChildNode createChild() {
        return this.parent.createChild();
    }
}
