/*
 * Node holding a token list. It matches only another ListNode2 that holds the very same list
 * object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

final class ListNode2 extends AdjustNode {
    private GenericList<CharToken2> items;

    ListNode2(int value) {
        super(6, value, -1);
    }

    GenericList<CharToken2> getItems() {
        return this.items;
    }

    void setItems(GenericList<CharToken2> value) {
        this.items = value;
    }

    @Override
    void reset() {
        this.items = null;
    }

    @Override
    boolean matchesWith(SizedNode node, boolean start) {
        if (!super.matchesWith(node, start)) {
            return false;
        }

        // A node with no list, for example one just reset, never matches, even a node whose list
        // is also null.
        if (this.items == null) {
            return false;
        }

        ListNode2 list = TypeHelper.castAs(node, ListNode2.class);
        // Compares references, not contents, so equal tokens held in separate lists do not match.
        return list != null && (this.items == list.items);
    }
}
