/*
 * Holds DataColumn entries along with a name and number, and owns a ColumnNode that places the
 * collection in the node tree under its parent and reports it empty exactly when the collection
 * is.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.libs.office.visio.system.core.collections.IndexFinder;

public class DataColumns extends Collection {
    private String name = "";
    private int number = 0;
    private NamedNode node;

    DataColumns(NamedNode parent) {
        this.node = new ColumnNode(this, parent);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "DataColumns";
    }

    public int add(DataColumn column) {
        // The column's node is reparented under this collection's node before insertion, so a
        // column added here hangs from this tree even if it had another parent.
        column.getNode().setParent(getNode());
        return IndexFinder.add(getItems(), column);
    }

    class ColumnNode extends NamedNode {
        private DataColumns owner;

        ColumnNode(DataColumns owner, NamedNode parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            return this.owner.isEmpty();
        }
    }
}
