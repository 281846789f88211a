/*
 * Node wrapping a list of CharToken2 items, which it renders under a "special" tag. copy hands the
 * same list to the new node instead of duplicating it, so dispose on either node clears the items
 * that both of them see.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class ListNode extends Node2 {

    private GenericList<CharToken2> items;

    ListNode(GenericList<CharToken2> items) {
        super(3);
        this.items = items;
    }

    GenericList<CharToken2> getItems() {
        return items;
    }

    @Override
    void render(NodeVisitor visitor) {
        visitor.tag("special").items(items);
    }

    @Override
    public void dispose() {
        this.items.clear();
        // After dispose, getItems returns null.
        this.items = null;
    }

    @Override
    MathNode copy() {
        return new ListNode(this.items);
    }
}
