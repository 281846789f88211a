/*
 * Copies a chain of ContextNode objects into LinkedParticle nodes that also carry forward links.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xpath.ContextNode;

public class LinkedParticle extends ContextNode {
    public ContextNode next;

    public LinkedParticle(ContextNode wc, LinkedParticle previous) {
        super(wc.getName(), previous, wc.getNamespace(), wc.getPrefix(), wc.getNodeType());
        this.next = null;
        setMatchType(wc.getMatchType());
        descendant = wc.isDescendant();
        if (previous != null) {
            previous.setNext(this);
        }
    }

    public static LinkedParticle wrap(ContextNode wc) {
        if (wc == null) {
            return null;
        }
        // The parent chain is wrapped first, so the root copy is built before its child, and each
        // constructor sets itself as next of its predecessor. The links run from the root down to
        // wc, whose next stays null, and the recursion depth equals the number of ancestors.
        return new LinkedParticle(wc, wrap((ContextNode) wc.getParent()));
    }

    public final ContextNode getNext() {
        return this.next;
    }

    public final void setNext(ContextNode value) {
        this.next = value;
    }
}
