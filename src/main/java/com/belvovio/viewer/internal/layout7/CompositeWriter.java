package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

/**
 * Contains a list of {@link ElementAction}s applied in order.
 */
final class CompositeWriter implements ElementAction {
    private ArrayList<ElementAction> members = new ArrayList<ElementAction>();

    @Override
    public final void accept(ContentRange2 parent) throws Exception {
        // Members run in insertion order, and an exception from one stops the rest. An empty list
        // does nothing.
        for (ElementAction member : members) {
            ElementAction node;
            (node = member).accept(parent);
        }
    }

    /**
     * Adds a member element action.
     */
    final void addMember(ElementAction member) {
        // Duplicates are allowed, and a member added twice runs twice.
        ListUtil.add(members, member);
    }
}
