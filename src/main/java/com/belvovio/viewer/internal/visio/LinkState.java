/*
 * Holds an index and a rank for a link entry and owns a tree node under a given parent, named with
 * the key "lin". The node hands isActive to isReady, which always returns false, so the node
 * always reports itself inactive.
 */
package com.belvovio.viewer.internal.visio;

class LinkState {
    private NamedNode node;
    private int index;
    private int rank;

    public LinkState(NamedNode parent) {
        // The node is created inside this constructor and calls getKey on this object, so getKey
        // must not depend on state that is set after construction.
        node = new LinkStateNode(this, parent);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    boolean isReady() {
        return false;
    }

    NamedNode getNode() {
        return node;
    }

    String getKey() {
        return "lin";
    }

    class LinkStateNode extends NamedNode {
        private LinkState owner;

        LinkStateNode(LinkState owner, NamedNode parent) {
            super(owner.getKey(), parent);
            this.owner = owner;
        }

        @Override
        boolean isActive() {
            return owner.isReady();
        }

        @Override
        protected String getLabel() {
            return super.getLabel();
        }
    }
}
