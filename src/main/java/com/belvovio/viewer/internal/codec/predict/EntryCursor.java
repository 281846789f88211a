package com.belvovio.viewer.internal.codec.predict;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

/**
 * Cursor for iterating over the entries of a chain of nodes.
 */
class EntryCursor {
    private IndexedTermList<ConnectionState> items;
    private ButtonAppearance node;
    private int index;
    private int count;
    private ConnectionState current;

    /**
     * Initializes a new instance of the {@link EntryCursor} class.
     * @param source The object whose first node starts the iteration.
     */
    public EntryCursor(BigNumber source) {
        // With no first node, items stays null and moveNext always returns false.
        this.node = source.getFirstNode();
        if (source.getFirstNode() != null) {
            this.items = this.node.getItems();
            this.count = this.node.getCount();
        } else {
            this.items = null;
            this.count = 0;
        }
    }

    /**
     * Gets current state from the iterator.
     */
    public final ConnectionState getCurrent() {
        return this.current;
    }

    /**
     * Sets current state in the iterator.
     */
    public final void setCurrent(ConnectionState value) {
        this.current = value;
    }

    /**
     * Advances to the next {@link ConnectionState} instance.
     */
    public final void advance() {
        // Index is incremented first; reaching count moves to the next node and resets index to 0.
        if (++this.index == this.count) {
            this.advanceNode();
        }
    }

    /**
     * Loads the state at the current position; returns whether it is not null.
     */
    public final boolean moveNext() {
        boolean success;
        if (this.items != null) {
            // moveNext does not step; it loads the entry at the current index, and a null entry
            // ends the iteration.
            this.setCurrent(this.items.get_Item(this.index));
            success = this.getCurrent() != null;
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Advances to the next node to obtain the next set of elements.
     */
    private void advanceNode() {
        ButtonAppearance next = this.node.getNext();
        // Past the last node items becomes null, so moveNext returns false from then on.
        this.items = next == null ? null : next.getItems();
        this.count = next == null ? 0 : next.getCount();
        this.node = next;
        this.index = 0;
    }
}
