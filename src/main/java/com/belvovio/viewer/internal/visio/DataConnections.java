/*
 * Collection of data connection items that owns a named tree node. The node reports itself present
 * only while the collection has items, and compareWith reparents each item it adds under that
 * node.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.ported.system.collections.ListUtils;

public class DataConnections extends Collection {
    /**
     * Stays at Long.MIN_VALUE until setId is called.
     */
    private long id = Long.MIN_VALUE;
    private NamedNode root;

    DataConnections(NamedNode parent) {
        this.root = new DataConnections.DataConnectionsNode(this, parent);
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    NamedNode getRoot() {
        return this.root;
    }

    String displayName() {
        return "DataConnections";
    }

    public int compareWith(DataConnection connection) {
        // The item's node is reparented to this collection's root before the item is appended, so
        // it sits under this node in the tree.
        connection.getBaseNode().setParent(this.getRoot());
        return ListUtils.add(this.getItemList(), connection);
    }

    class DataConnectionsNode extends NamedNode {
        private DataConnections owner;

        DataConnectionsNode(DataConnections owner, NamedNode parent) {
            super(owner.displayName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isPresent() {
            return this.owner.hasItems();
        }
    }
}
